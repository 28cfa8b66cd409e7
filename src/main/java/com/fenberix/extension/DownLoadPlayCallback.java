/*
 * Handles the end of a voice file download for playback. A failed download deletes any partial
 * file and reports -103 to the listener. A finished one is played through YayaLiteIM and then
 * added to VoiceCacheManager. When an expected MD5 is given, the file must first pass
 * FileUtil.md5Check; a mismatch deletes the file and reports -103 instead of playing.
 */
package com.fenberix.extension;

import android.text.TextUtils;

import com.prinodor.sdk.MLog;
import com.fenberix.extension.audio.play.PlayListener;
import com.fenberix.extension.cache.VoiceCacheManager;
import com.fenberix.extension.utils.DownLoadUtil;
import com.fenberix.extension.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;

class DownLoadPlayCallback
  implements DownLoadUtil.DownLoadVoiceFileCallBack
{
  final YayaLiteIM im;
  final String expectedMd5;
  final PlayListener listener;
  
  DownLoadPlayCallback(YayaLiteIM yayaliteim, PlayListener listener,String expectedMd5)
  {
    this.im = yayaliteim;
    this.listener = listener;
    this.expectedMd5 = expectedMd5;
  }

  @Override
  public void DownLoadFail(String path, String error)
  {
    File file = new File(path);
    if ((file.exists()) && (!file.delete()))
      MLog.d("YayaLiteIM", "DownLoadFail:Don't delete file:" + file.getAbsolutePath());
    if (this.listener != null)
      this.listener.onPlayException(-103, "DownLoad Fail");
  }

  @Override
  public void DownLoadSuccess(String path)
  {
    // An empty or null expected MD5 skips verification, so the downloaded file plays as is.
    if(TextUtils.isEmpty(expectedMd5))
    {
        this.im.startPlayVoice(path, this.listener);
        VoiceCacheManager.getInstance().add(path);
    }
    else
    {
    
    File file = new File(path);
    boolean md5Matches=false;
    try {
    	md5Matches = FileUtil.md5Check(expectedMd5, file);
	} catch (FileNotFoundException e) {
		e.printStackTrace();
		md5Matches=false;
	}
		if (md5Matches) {
			this.im.startPlayVoice(path, this.listener);
			VoiceCacheManager.getInstance().add(path);
		} else {
			file.delete();
			if (this.listener != null)
				this.listener.onPlayException(-103, "MD5 check fail");
		}
    }
  }
}
