/*
 * Android service that listens for incoming XMPP messages of the normal type and saves each
 * through IMClient.saveChatMsgToMe. On creation it takes the connection from IMConnectionManager,
 * creating one if none exists, and registers its listener. On destruction it removes that
 * listener. Bound clients get the running instance through MyBinder.
 */
package com.calriza.im.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import com.calriza.im.IMClient;
import com.calriza.im.R;
import com.calriza.im.manger.IMConnectionManager;
import com.calriza.im.util.IMLog;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class IMMsgService extends Service {

  PacketCollector myCollector = null;
  private Context context;
  public SharedPreferences preferences;
  private MyBinder mybinder = new MyBinder();

  PacketListener pListener = new PacketListener() {
    @Override
    public void processPacket(Packet packet) {
        // The cast relies on the MessageTypeFilter set in initSysTemMsgManager, which passes only
        // Message packets of the normal type.
        Message message = (Message)packet;
        if(message.getType()==Message.Type.normal){//普通、系统消息
        	IMClient.saveChatMsgToMe(context,message);
        }else{
        	System.out.println(message.toXML());
        }
    }
  };

  @Override
  public void onCreate()
  {
    // Set before initSysTemMsgManager so the listener has a context once packets start arriving.
    this.context = this;
    super.onCreate();
    preferences = getSharedPreferences(getResources().getString(R.string.imdb),Context.MODE_PRIVATE);
    initSysTemMsgManager();
    IMLog.debug(this.getClass(), "IMSystem service start successfully.", IMConnectionManager.isDebug);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    return super.onStartCommand(intent, flags, startId);
  }

  public IBinder onBind(Intent intent)
  {
    return this.mybinder;
  }

  @Override
  public void onDestroy()
  {
    try
    {
      // Any exception here, such as from a missing connection, is printed so super.onDestroy still
      // runs.
      IMConnectionManager.getInstance().getConnection().removePacketListener(this.pListener);
      IMLog.debug(this.getClass(), "IMSystem service desotryed successfully.", IMConnectionManager.isDebug);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  private void initSysTemMsgManager()
  {
    XMPPConnection con = IMConnectionManager.getInstance().getConnection();
    if (con == null) {
      // When no connection exists yet, init builds one with this service as context.
      con = IMConnectionManager.getInstance().init(this);
    }
    try
    {
      con.addPacketListener(pListener, new MessageTypeFilter(Message.Type.normal));
    } catch (Exception e) {
      // A failed registration is only logged; the service keeps running without receiving
      // messages.
      e.printStackTrace();
      System.out.println();
      IMLog.warn(getClass(), "XMPPConnection is null error ", IMConnectionManager.isDebug);
      IMLog.error(getClass(), e, IMConnectionManager.isDebug);
    }
  }

  public class MyBinder extends Binder
  {
    public IMMsgService getService()
    {
      return IMMsgService.this;
    }
  }
}
