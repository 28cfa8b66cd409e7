/*
 * Mutable holder for one file_id string, set and read through its accessors.
 */
package com.fenberix.extension.model;

public class UploadFileRespInfo
{
  private String file_id;

  public String getFile_id()
  {
    return file_id;
  }

  public void setFile_id(String file_id)
  {
    this.file_id = file_id;
  }
}
