/*
 * Keeps one process-wide instance that owns the recorder, the player, a single worker thread and
 * an HTTP client. init must run first, and speech recognition also needs fenberixId above 0. Local
 * uploads and speech requests run on the worker one at a time, and their outcomes are posted to
 * handler. Sending chains an upload before the send callback, and upload-and-send chains
 * recognition before that.
 */
package com.fenberix.extension;

import android.content.Context;
import android.os.Looper;

import com.fenberix.extension.audio.play.AudioPlayer;
import com.fenberix.extension.audio.play.PlayListener;
import com.fenberix.extension.audio.record.RecordListener;
import com.fenberix.extension.audio.record.YayaRecorder;
import com.fenberix.extension.cache.VoiceCacheManager;
import com.fenberix.extension.config.SpeechConfig;
import com.fenberix.extension.model.SendRichMessageResp;
import com.fenberix.extension.model.SendVoiceMessageResp;
import com.fenberix.extension.model.SpeechDiscernResp;
import com.fenberix.extension.utils.DownLoadUtil;
import com.fenberix.im.jni.YvNative;
import com.prinodor.sdk.RTV;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The IM extension's facade: records, uploads and sends voice messages, turns speech into text
 * and plays voice files. Results reach the callers on the main thread, through handler.
 */
public class YayaLiteIM
{
  private static YayaLiteIM instance;

  /** Set by cancelVoiceRecord: the recording then ends without a report. */
  static boolean recordCancelled;

  final RecordTimeoutHandler handler = new RecordTimeoutHandler(this, Looper.getMainLooper());
  /**
   * Passed to every native uploadPiece call, so it must be set before any piece is uploaded.
   */
  String uploadSessionId;
  String appId;
  /** The voice server's id of the user, set when the room login succeeds; 0 before. */
  public long fenberixId;
  RTV.Env env;
  boolean recording;
  long recordEndTime;
  final List<byte[]> voicePieces = new ArrayList<byte[]>();
  boolean pieceUploadFailed;

  private Context context;
  private final SpeechConfig speechConfig = new SpeechConfig(false);
  private final YayaRecorder recorder = new YayaRecorder();
  private final VoicePlayer player = new VoicePlayer(new AudioPlayer());
  /**
   * A single thread, so uploads and speech requests run in submission order, never in parallel and
   * never on the caller's thread.
   */
  private final ExecutorService worker = Executors.newSingleThreadExecutor();
  private final OkHttpClient http = new OkHttpClient();

  private YayaLiteIM()
  {
    player.start();
  }

  /**
   * Synchronized so that concurrent first calls still create a single instance.
   */
  public static synchronized YayaLiteIM getInstance()
  {
    if (instance == null)
      instance = new YayaLiteIM();
    return instance;
  }

  public void init(Context context, RTV.Env env, String appId)
  {
    // Keeps the application context rather than the one passed in; context stays null until init,
    // and URL playback reads it.
    this.context = context.getApplicationContext();
    this.env = env;
    this.appId = appId;
  }

  /**
   * mode 1 records only; 2 also uploads while recording; 3 uploads and asks for the text.
   */
  public boolean startVoiceRecord(String path, RecordListener listener, int mode)
  {
    // Clears an earlier cancel so that it does not silence this recording.
    recordCancelled = false;
    return recorder.startRecord(path, new RecordListenerAdapter(this, listener, mode));
  }

  public boolean stopVoiceRecord()
  {
    return recorder.stopRecord();
  }

  public boolean cancelVoiceRecord()
  {
    // Set before stopping so that the ending recording already sees the cancel.
    recordCancelled = true;
    return recorder.stopRecord();
  }

  /**
   * A path that is not a local file (an uploaded file id or URL) counts as uploaded already.
   */
  public void uploadVoiceMessage(String path, LiteIm.UploadVoiceMessageCallback callback)
  {
    // For example, "f123" goes straight to UploadSuccessTask, and "/sdcard/a.amr" goes to
    // UploadFailTask unless it is an existing file, otherwise to the worker; a null path throws
    // NullPointerException.
    if (!path.startsWith("/"))
      handler.post(new UploadSuccessTask(this, path, callback));
    else if (!new File(path).isFile())
      handler.post(new UploadFailTask(this, callback));
    else
      worker.execute(new FileUploadTask(this, path, callback));
  }

  public void sendVoiceMessage(String path, long duration, String expand, LiteIm.SendVoiceMessageCallBack callback)
  {
    // The upload result goes to SendVoiceMessageCallback together with duration, path, expand and
    // a fresh response object.
    uploadVoiceMessage(path, new SendVoiceMessageCallback(this, callback, new SendVoiceMessageResp(), duration, path, expand));
  }

  public void sendRichMessage(String text, String path, long duration, String expand, LiteIm.SendRichMessageCallBack callback)
  {
    uploadVoiceMessage(path, new SendRichMessageCallback(this, callback, new SendRichMessageResp(), duration, path, expand, text));
  }

  /** Recognises the speech, then uploads the file and sends it with the text. */
  public void uploadAndSendRichMessage(String path, long duration, String expand, LiteIm.UploadAndSendRichMessageCallBack callback)
  {
    // The recognition result goes to SpeechResultForwarder, which holds path, duration and expand
    // for the later upload and send.
    speechDiscern(path, new SpeechResultForwarder(this, callback, path, duration, expand));
  }

  /** Sends the voice file to the speech server, which answers {"result":0,"content":text}. */
  public void speechDiscern(final String path, final LiteIm.SpeechDiscernCallback callback)
  {
    // Without a voice-server id, the failure is posted at once and no request is made.
    if (fenberixId <= 0)
    {
      handler.post(new AuthFailTask(this, callback));
      return;
    }
    final File file = new File(path);
    if (!file.isFile())
    {
      handler.post(new SpeechDiscernFailTask(this, callback));
      return;
    }
    worker.execute(new Runnable() {
      @Override
      public void run() {
        // The code stays -2 when the request, the body or its JSON fails, and msg then carries the
        // exception text.
        int code = -2;
        String msg;
        String text = null;
        try {
          // appId and fenberixId are appended without encoding, and the body is the whole file,
          // typed audio/amr.
          Request request = new Request.Builder().url(speechConfig.getSpeechUrl() + "?appId=" + appId + "&fenberixId=" + fenberixId)
              .post(RequestBody.create(MediaType.parse("audio/amr"), file)).build();
          Response response = http.newCall(request).execute();
          try {
            JSONObject json = new JSONObject(response.body().string());
            code = json.getInt("result");
            msg = json.optString("msg");
            // A success without content gives empty text, since optString returns "" for a missing
            // key.
            text = json.optString("content");
          } finally {
            // Closed even when the body is not valid JSON.
            response.close();
          }
        } catch (Exception e) {
          msg = "speech discern fail: " + e.getMessage();
        }
        final int result = code;
        final String message = msg;
        final String content = text;
        handler.post(new Runnable() {
          @Override
          public void run() {
            // Only 0 counts as success; any other server value is passed on as the failure code.
            if (result == 0)
              callback.onSpeechDiscernSuccess(new SpeechDiscernResp(content));
            else
              callback.onSpeechDiscernFail(result, message);
          }
        });
      }
    });
  }

  public void startPlayVoice(String path, PlayListener listener)
  {
    startPlayVoice(path, listener, null);
  }

  /**
   * A URL is downloaded into the cache first (unless cached already), its MD5 checked when md5
   * is given.
   */
  public void startPlayVoice(String path, PlayListener listener, String md5)
  {
    if (path.startsWith("http"))
    {
      // The cache name is the hex of the URL's hashCode; for example, 255 gives "ff.amr" and -1
      // gives "ffffffff.amr".
      String local = speechConfig.getCachePath(context) + "/" + Integer.toHexString(path.hashCode()) + ".amr";
      if (!VoiceCacheManager.getInstance().contains(local))
      {
        DownLoadUtil.downLoadVoiceFile(path, local, new DownLoadPlayCallback(this, listener, md5));
        // Playback goes on in DownLoadPlayCallback after the download.
        return;
      }
      path = local;
    }
    player.setListener(new PlayCallbackAdapter(this, listener));
    player.play(path);
  }

  int getPieceCount(File file, int size)
  {
    // Ceiling division: 1000 bytes in 300-byte pieces gives (1000+299)/300 = 4, an empty file
    // gives 0, and a size of 0 throws ArithmeticException.
    return (int) ((file.length() + size - 1) / size);
  }

  int uploadPiece(byte[] data, int len, int recognize, int last)
  {
    return YvNative.uploadPiece(uploadSessionId, data, len, recognize, last);
  }

  byte[] mergePieces(List<byte[]> pieces)
  {
    // Concatenates the pieces in list order, and an empty list gives an empty array.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (byte[] piece : pieces)
      out.write(piece, 0, piece.length);
    return out.toByteArray();
  }
}
