/*
 * Activity that makes sure storage, phone-state, audio and camera permissions are granted, then
 * closes itself. onCreate and onRestart run checkPermissions, which requests whatever
 * findDeniedPermissions still lists. The system's reply arrives in onRequestPermissionsResult,
 * which either shows a non-cancelable dialog (exit, or open the app settings screen) or calls
 * haveAllPermission. haveAllPermission stores isPermiss=true in preferences, sets the static
 * isPermission flag and leaves through onBackPressed; each new request first stores
 * isPermiss=false.
 */
package com.fu.ktalk.viewes;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.fu.ktalk.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查授权 类
 */

public class CheckPermissionsAt  extends Activity{
   /* 权限检查 */
    private static final int PERMISSION_REQUEST_CODE =1;
    /**
     * Protected, so a subclass can supply a different list before onCreate checks it.
     */
    protected String[] sArrPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    /**
     * Static, so it is shared by every instance; the shown code sets it true only in
     * haveAllPermission and never resets it.
     */
    public static boolean isPermission = false;
    private HasPermission permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        checkPermissions(sArrPermissions); //检查权限

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the settings screen restarts this activity, so the check runs again and
        // closes it if everything was granted there.
        checkPermissions(sArrPermissions); //back from the system settings: check again
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        if(requestCode == PERMISSION_REQUEST_CODE){
            // An empty grantResults array passes verifyPermissions, so a request that returns no
            // results is treated as fully granted.
            if(!verifyPermissions(grantResults)){
                  showMissingPermissionDialog();
            }else{
                  haveAllPermission();
            }
        }
    }

    //所有权限都已授予
   protected void haveAllPermission(){
       PreferencesUtils.putBoolean(getApplicationContext(),"isPermiss",true);
       isPermission = true;

       // Calls Activity's back handling directly, which by default finishes this activity.
       super.onBackPressed();
    }

    //检查权限
    private void checkPermissions(String...permissions){
        List<String> lt = findDeniedPermissions(permissions);
        if(lt!=null&&lt.size()>0){
            PreferencesUtils.putBoolean(getApplicationContext(),"isPermiss",false);
            // Only the missing permissions are requested, all under request code 1, so
            // onRequestPermissionsResult can recognise the reply.
            ActivityCompat.requestPermissions(this, lt.toArray(new String[lt.size()]),PERMISSION_REQUEST_CODE);
        }else{
            haveAllPermission();
        }
    }

    /**
     * permission check
     * @param permissions
     * @return the permissions still to request
     */
    private List<String> findDeniedPermissions(String[] permissions){
        List<String> lt = new ArrayList<>();
        for(String perm:permissions){
            if(ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED){
                lt.add(perm);
            }else{
                //should
                if(ActivityCompat.shouldShowRequestPermissionRationale(this, perm)){
                    lt.add(perm);
                }
            }

        }
        return lt;
    }


    public boolean verifyPermissions(int[] grantResults){
        for(int result:grantResults){
            if(result != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    /**
     * 显示缺失权限提示
     */
    private void showMissingPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("notice");
        builder.setMessage("The lack of necessary permissions \n\nplease check\"SETTING\"-\"permissions\"-open the permissions");

        builder.setNegativeButton("exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setPositiveButton("setting", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings(); //open the system settings
            }
        });

        // Not cancelable, so the user must choose exit (which finishes the activity) or setting.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动系统权限设置界面
     */
    private void startAppSettings(){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The package URI points the details screen at this app's own entry.
        intent.setData(Uri.parse("package:"+ getPackageName()));
        startActivity(intent);
  }
    public void setHasp(HasPermission permissionCallback){
        this.permissionCallback =permissionCallback;
    }
    public interface HasPermission {
        void hasAllPermission();
    }

}
