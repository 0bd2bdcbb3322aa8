package com.ralravia.photoview.log;

public interface Logger
{
  public abstract int d(String tag, String msg, Throwable tr);

  public abstract int d(String tag, String msg);

  public abstract int e(String tag, String msg, Throwable tr);

  public abstract int e(String tag, String msg);

  public abstract int i(String tag, String msg, Throwable tr);

  public abstract int i(String tag, String msg);

  public abstract int v(String tag, String msg, Throwable tr);

  public abstract int v(String tag, String msg);

  public abstract int w(String tag, String msg, Throwable tr);

  public abstract int w(String tag, String msg);
}
