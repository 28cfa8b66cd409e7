/*
 * Completes a voice message send after the voice file is uploaded. Success sends the encoded
 * payload and expand string through YayaRTV.sendVoiceMessage and reports result 0 with the file id
 * as the voice URL. Failure reports result -3 with the local path and the upload's message. Both
 * outcomes report through the same SendVoiceMessageResp object.
 */
package com.fenberix.extension;

import com.prinodor.sdk.YayaRTV;
import com.fenberix.extension.model.SendVoiceMessageResp;
import com.fenberix.extension.model.UploadFileRespInfo;

class SendVoiceMessageCallback
        implements LiteIm.UploadVoiceMessageCallback
{
    final LiteIm.SendVoiceMessageCallBack callback;
    final SendVoiceMessageResp resp;
    final long duration;
    final String path;
    final String expand;

    SendVoiceMessageCallback(YayaLiteIM yayaliteim, LiteIm.SendVoiceMessageCallBack callback, SendVoiceMessageResp resp, long duration, String path, String expand)
    {
        this.callback = callback;
        this.resp = resp;
        this.duration = duration;
        this.path = path;
        this.expand = expand;
    }

    @Override
    public void onUploadVoiceMessageFail(int code, String message)
    {
        if (callback != null) {
            resp.setVoiceDuration(duration);
            resp.setVoiceUrl(path);
            resp.setResult(-3);
            resp.setExpand(expand);
            resp.setMsg(message);

            callback.onSendVoiceMessage(resp);
        }
    }

    @Override
    public void onUploadVoiceMessageSuccess(UploadFileRespInfo resp) {
        // With a null response or file id, nothing is sent and the callback is not called.
        if ((resp != null) && (resp.getFile_id() != null))
        {
            // The payload uses the same 01|fileId|duration| form as SendRichMessageCallback.
            YayaRTV.getInstance().sendVoiceMessage("01|" + resp.getFile_id() + "|" + duration + "|", expand);

            if (callback != null) {
            	this.resp.setVoiceDuration(duration);
            	this.resp.setVoiceUrl(resp.getFile_id());
            	this.resp.setResult(0);
            	this.resp.setExpand(expand);
            	this.resp.setMsg("发送成功");

                callback.onSendVoiceMessage(this.resp);
            }
        }
    }
}
