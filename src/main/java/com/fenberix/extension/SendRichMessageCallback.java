/*
 * Turns the outcome of a voice file upload into a rich message send. On success it sends the text,
 * an encoded voice payload and the expand string through YayaRTV, then fills the shared
 * SendRichMessageResp with result 0. On failure it fills the same object with result -3 and the
 * upload's message.
 */
package com.fenberix.extension;

import com.prinodor.sdk.YayaRTV;
import com.fenberix.extension.model.SendRichMessageResp;
import com.fenberix.extension.model.UploadFileRespInfo;

class SendRichMessageCallback
        implements LiteIm.UploadVoiceMessageCallback
{
    final LiteIm.SendRichMessageCallBack callback;
    final SendRichMessageResp resp;
    final long duration;
    final String path;
    final String expand;
    final String text;

    SendRichMessageCallback(YayaLiteIM yayaliteim, LiteIm.SendRichMessageCallBack callback, SendRichMessageResp resp, long duration, String path, String expand, String text)
    {
        this.callback = callback;
        this.resp = resp;
        this.duration = duration;
        this.path = path;
        this.expand = expand;
        this.text = text;
    }

    @Override
    public void onUploadVoiceMessageFail(int code, String message)
    {
        if (callback != null) {
            resp.setVoiceDuration(duration);
            // On failure the voice URL holds the local path, since no file id exists; the upload's
            // error code is not passed on.
            resp.setVoiceUrl(path);
            resp.setResult(-3);
            resp.setExpand(expand);
            resp.setMsg(message);
            resp.setText(text);

            callback.onSendRichMessage(resp);
        }
    }

    @Override
    public void onUploadVoiceMessageSuccess(UploadFileRespInfo resp) {
        if ((resp != null) && (resp.getFile_id() != null))
        {
            // The payload format is 01|fileId|duration|, so a file id of abc with a duration of 5
            // gives 01|abc|5|.
            YayaRTV.getInstance().sendRichMessage(text, "01|" + resp.getFile_id() + "|" + duration + "|", expand);

            if (callback != null) {
            	this.resp.setVoiceDuration(duration);
            	this.resp.setVoiceUrl(resp.getFile_id());
            	this.resp.setResult(0);
            	this.resp.setExpand(expand);
            	this.resp.setMsg("发送成功");
            	this.resp.setText(text);

                callback.onSendRichMessage(this.resp);
            }
        }
    }
}
