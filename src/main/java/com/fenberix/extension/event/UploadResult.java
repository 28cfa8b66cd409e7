package com.fenberix.extension.event;

/**
 * The upload server's file id, and the recognised text when recognition was asked for.
 */
public class UploadResult
{
  private final String fileId;
  private final String text;

  public UploadResult(String fileId, String text)
  {
    this.fileId = fileId;
    this.text = text;
  }

  public String getFileId()
  {
    return fileId;
  }

  public String getText()
  {
    return text;
  }

  @Override
  public String toString()
  {
    return "UploadResult{fileId=" + fileId + ", text=" + text + "}";
  }
}
