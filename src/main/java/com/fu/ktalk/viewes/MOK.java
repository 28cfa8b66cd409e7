/*
 * Lazy singleton around one OkHttpClient for GET and form POST requests. The client's TLS context
 * uses a trust manager that passes every check to the platform default, plus OkHttp's standard
 * hostname verifier, with a 50-second connect timeout. getResult blocks and returns the body text.
 * asyResult and postResult run in the background and deliver the body to the single CallResponse
 * listener; asyResult failures go to the optional CallFail listener. Listeners are shared fields,
 * so setting one replaces it for every pending call.
 */
package com.fu.ktalk.viewes;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.tls.OkHostnameVerifier;

public class MOK {
	private static MOK instance;
	private OkHttpClient okHttpClient;
    private CallResponse callResponse;
    private CallFail callFail;
    public static boolean ConnectFail=false;



	private MOK(){
		  final X509TrustManager platform = Util.platformTrustManager();
		  X509TrustManager xtm = new X509TrustManager() {
		  
	            //实现X509TrustManager接口
	            @Override
	            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	                platform.checkClientTrusted(chain, authType);
	            }

	            @Override
	            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	                platform.checkServerTrusted(chain, authType);
	            }

	            @Override
	            public X509Certificate[] getAcceptedIssuers() {
	                return platform.getAcceptedIssuers();
	            }
        };
	    	
	    	
	    	SSLContext sslContext = null;
				try {
					sslContext = SSLContext.getInstance("SSL");
					sslContext.init(null, new TrustManager[]{xtm}, new SecureRandom());
				} catch (NoSuchAlgorithmException |KeyManagementException e1) {

				}

	        	// Delegates straight to OkHttp's own verifier, so host checking matches OkHttp's
	        	// default.
	        	HostnameVerifier VERIFY_HOST = new HostnameVerifier() {
		            @Override
		            public boolean verify(String hostname, SSLSession session) {
		                return OkHostnameVerifier.INSTANCE.verify(hostname, session);
		            }
	        	};

	    	 okHttpClient = new OkHttpClient.Builder()
  		        .sslSocketFactory(sslContext.getSocketFactory(), xtm)
  		        .hostnameVerifier(VERIFY_HOST)
  		        .connectTimeout(50, TimeUnit.SECONDS)
  		        .build();	
	}
		
	/**
	 * Unsynchronized lazy creation; getResult reads the static instance, so getOKH must have run
	 * first.
	 */
	public static MOK getOKH(){
		if(instance==null){
			instance= new MOK();
		}
		return instance;
	}
	public String getResult(String url){
		return instance.innerResult(url);
	}
	
	private String innerResult(String url){
		String json="";
	   Request request = new Request.Builder().url(url).get().build();
	    try {
			// execute() blocks the calling thread, which Android forbids for network calls on the
			// main thread.
			Response response = okHttpClient.newCall(request).execute();
		    json = response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		  // An IOException leaves the empty string, the same value an empty body produces.
		  return json;
	}

	public void asyResult(String url,final int... flag){
	   Request request = new Request.Builder().url(url).get().build();
	   okHttpClient.newCall(request).enqueue(new Callback() {

		@Override
		public void onFailure(Call call, IOException e) {
            // A failure is reported only when a CallFail listener has been set; otherwise it is
            // dropped.
            if (callFail != null) {
                callFail.cancelCall();
            }
		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {
            // Runs on an OkHttp worker thread. The flag defaults to 0 when none is passed, while
            // asyResult(url, 3) reports 3. callResponse must be set before the reply arrives.
            callResponse.callResult(flag.length > 0 ? flag[0] : 0,response.body().string());
        }
	});
	}
	public void setOnResponse(CallResponse callResponse){
		this.callResponse=callResponse;
	}
    public void postResult(String url, HashMap<String, String> map){
        FormBody.Builder fm = new FormBody.Builder();
        // Each map entry becomes one form field, added in the map's iteration order.
        for (String x : map.keySet()) {
            fm.add(x, map.get(x));
        }
        Request request = new Request.Builder().url(url)//请求的url
                .post(fm.build()).build();
        //创建一个Call
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            // POST replies always report flag 0, and network failures produce no callback at all.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //回调
                callResponse.callResult(0,response.body().string());
            }
        });

    }
public void setCallFail(CallFail callFail){
        this.callFail=callFail;
    }
	public interface CallResponse{
		void callResult(int flag,String result);
	}
    public interface CallFail{
        void cancelCall();
    }
}
