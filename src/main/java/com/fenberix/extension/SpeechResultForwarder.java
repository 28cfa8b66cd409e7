/*
 * First step of sending a recognized voice message. A successful speech recognition result starts
 * an upload of the voice file with VoiceUploadCallback, which carries the result on to the rich
 * message send. A recognition failure goes straight to onSendFail with the message only, and the
 * code is dropped.
 */
package com.fenberix.extension;

import com.fenberix.extension.model.SpeechDiscernResp;

class SpeechResultForwarder
        implements LiteIm.SpeechDiscernCallback
{
    final YayaLiteIM im;
    final LiteIm.UploadAndSendRichMessageCallBack callback;
    final String filePath;
    final long duration;
    final String expand;

    SpeechResultForwarder(YayaLiteIM yayaliteim, LiteIm.UploadAndSendRichMessageCallBack callback, String filePath, long duration, String expand) {
        this.im = yayaliteim;
        this.callback = callback;
        this.filePath = filePath;
        this.duration = duration;
        this.expand = expand;
    }

    @Override
    public void onSpeechDiscernFail(int code, String message)
    {
        if (callback != null)
            callback.onSendFail(message);
    }

    @Override
    public void onSpeechDiscernSuccess(SpeechDiscernResp resp) {
        im.uploadVoiceMessage(filePath, new VoiceUploadCallback(this, resp));
    }
}
