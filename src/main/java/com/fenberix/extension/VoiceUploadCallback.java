/*
 * Last step of the recognize-upload-send chain started by SpeechResultForwarder. Once the voice
 * file is uploaded, it sends a rich message with the recognized text and file id through
 * YayaLiteIM and reports a RichMessage built from the same values. An upload failure or a missing
 * file id both end in onSendFail.
 */
package com.fenberix.extension;

import com.fenberix.extension.bean.RichMessage;
import com.fenberix.extension.model.SpeechDiscernResp;
import com.fenberix.extension.model.UploadFileRespInfo;

class VoiceUploadCallback
        implements LiteIm.UploadVoiceMessageCallback
{
    final SpeechResultForwarder parent;
    final SpeechDiscernResp resp;

    VoiceUploadCallback(SpeechResultForwarder parent, SpeechDiscernResp resp) {
        this.parent = parent;
        this.resp = resp;
    }

    @Override
    public void onUploadVoiceMessageFail(int code, String message)
    {
        if (parent.callback != null)
            parent.callback.onSendFail(message);
    }

    @Override
    public void onUploadVoiceMessageSuccess(UploadFileRespInfo info)
    {
        if ((info != null) && (info.getFile_id() != null)) {
            String text = this.resp.getContent();
            // A null callback is passed, so nothing here observes the send's own outcome; success
            // is reported right after the call.
            parent.im.sendRichMessage(text, info.getFile_id(), parent.duration, parent.expand, null);

            if (parent.callback != null) {
                RichMessage message = new RichMessage();
                message.setFenberixId(parent.im.fenberixId);
                message.setFileUrl(info.getFile_id());
                message.setDuration(parent.duration);
                message.setText(text);
                // The time is taken locally when reporting, not from the server.
                message.setTime(System.currentTimeMillis());
                message.setExpand(parent.expand);
                parent.callback.onSendSuccess(message);
            }

        }
        else if (parent.callback != null) {
            parent.callback.onSendFail("url is null");
        }
    }
}
