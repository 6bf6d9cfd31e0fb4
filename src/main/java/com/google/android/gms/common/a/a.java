package com.google.android.gms.common.a;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds four package lists and two d instances, created once through a().
 */
public class a
{
  private static final Object a_4 = new Object();
  private static a b_3;
  private static Integer h = null;

  private final List<String> c_3;
  private final List<String> d;
  private final List<String> e;
  private final List<String> f;
  private d g;
  private d i;

  private a()
  {
    // When b() holds, all four lists stay empty and g and i are never created.
    if (b())
    {
      c_3 = Collections.EMPTY_LIST;
      d = Collections.EMPTY_LIST;
      e = Collections.EMPTY_LIST;
      f = Collections.EMPTY_LIST;
      return;
    }
    String packages = ((b.a) null).b.a();
    if (packages == null)
      c_3 = Collections.EMPTY_LIST;
    else
      c_3 = Arrays.asList(packages.split(","));
    packages = ((b.a) null).c_3.a();
    if (packages == null)
      d = Collections.EMPTY_LIST;
    else
      d = Arrays.asList(packages.split(","));
    packages = ((b.a) null).d.a();
    if (packages == null)
      e = Collections.EMPTY_LIST;
    else
      e = Arrays.asList(packages.split(","));
    packages = ((b.a) null).e.a();
    if (packages == null)
      f = Collections.EMPTY_LIST;
    else
      f = Arrays.asList(packages.split(","));
    g = new d(1024, ((b.a) null).f.a().longValue());
    i = new d(1024, ((b.a) null).f.a().longValue());
  }

  /**
   * The instance is created lazily under the a_4 lock, so concurrent first calls share one
   * instance.
   */
  public static a a()
  {
    synchronized (a_4)
    {
      if (b_3 == null)
        b_3 = new a();
    }
    return b_3;
  }

  /**
   * Intents without an explicit component return false, so they are never refused by the check in
   * the bind method.
   */
  private boolean a(Context context, Intent intent)
  {
    ComponentName cn = intent.getComponent();
    if (cn == null)
      return false;
    return com.google.android.gms.common.util.b.a(context, cn.getPackageName());
  }

  private boolean b()
  {
    return c() == c.b;
  }

  /**
   * The value is computed once and cached in h; later calls return the cached value.
   */
  private static int c()
  {
    if (h == null)
    {
      try
      {
        h = c.b;
      }
      catch (SecurityException se)
      {
        h = c.b;
      }
    }
    return h;
  }

  @SuppressLint({"UntrackedBindService"})
  public void a(Context context, ServiceConnection serviceconnection)
  {
    context.unbindService(serviceconnection);
  }

  public void a(Context context, ServiceConnection serviceconnection, String s, Intent intent)
  {
  }

  @SuppressLint({"UntrackedBindService"})
  public boolean a(Context context, String name, Intent intent, ServiceConnection conn, int i)
  {
    // If the check on the target package holds, the bind is skipped and false returned. Otherwise
    // the result of bindService is returned as is, with flags i passed through.
    if (a(context, intent))
    {
      Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
      return false;
    }
    else
    {
      return context.bindService(intent, conn, i);
    }
  }

  public void b(Context context, ServiceConnection serviceconnection)
  {
  }
}
