/*
 * Declares the callbacks that YayaLiteIM reports to. Recognition, upload and upload-and-send split
 * failure from success, while the two sends each deliver a single response object.
 */
package com.fenberix.extension;

import com.fenberix.extension.bean.RichMessage;
import com.fenberix.extension.model.SendRichMessageResp;
import com.fenberix.extension.model.SendVoiceMessageResp;
import com.fenberix.extension.model.SpeechDiscernResp;
import com.fenberix.extension.model.UploadFileRespInfo;

/**
 * Callbacks of the YayaLiteIM calls; each is called on the main thread.
 */
public interface LiteIm
{
  interface SpeechDiscernCallback
  {
    /**
     * speechDiscern passes the server's result value here, or -2 if the request or its reply
     * fails.
     */
    void onSpeechDiscernFail(int code, String message);

    void onSpeechDiscernSuccess(SpeechDiscernResp resp);
  }

  interface UploadVoiceMessageCallback
  {
    /**
     * Codes used in this package include -2 for a refused piece and -4 for an unreadable file.
     */
    void onUploadVoiceMessageFail(int code, String message);

    void onUploadVoiceMessageSuccess(UploadFileRespInfo resp);
  }

  interface SendVoiceMessageCallBack
  {
    void onSendVoiceMessage(SendVoiceMessageResp resp);
  }

  interface SendRichMessageCallBack
  {
    void onSendRichMessage(SendRichMessageResp resp);
  }

  interface UploadAndSendRichMessageCallBack
  {
    void onSendFail(String message);

    void onSendSuccess(RichMessage message);
  }
}
