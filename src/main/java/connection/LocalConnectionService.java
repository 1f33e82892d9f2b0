/*
 * Keeps a TCP link to a local server alive and turns its JSON lines into queue updates. A single
 * instance owns one TcpClientClass; createInstanceIfNotExist either creates it or points it at a
 * new Handler. startServer records the address and starts a connection watcher and a receiver, and
 * each successful reconnect starts a heartbeat. Each monitor runs on its own thread and ends when
 * its volatile stop flag is set, and starting a new monitor stops the previous one first.
 */
package connection;

import android.net.wifi.WifiManager;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import java.net.DatagramPacket;

import main.LoginActivity;

import org.apache.commons.lang.StringUtils;

import processor.QueueProcessor;

public class LocalConnectionService {
	private Handler mhandler;
	
	/**
	 * Only createInstanceIfNotExist assigns this, so getInstance returns null until that method
	 * has been called.
	 */
	private static LocalConnectionService instance ;
	
	private String ip;
	private int port = 12029;
	private String windowCode;
	
	
	TcpClientClass tcpClient = null;
	WifiManager mWm = null;
	DatagramPacket packet;
	boolean sendDatagram = true;
	
	
	private ConnectMonitor connectMonitor;//检查是否已连接Monitor
	private HeartMonitor heartMonitor;//发心跳Monitor
	private ReciveDataMonitor reciveDataMonitor;
	
	private LocalConnectionService(Handler _mhandler){
		this.mhandler=_mhandler;
		tcpClient = new TcpClientClass(mhandler);	
	}
	
	public static LocalConnectionService getInstance(){
		return instance;
	}
	public static LocalConnectionService createInstanceIfNotExist(Handler _mhandler){
		if(instance != null){
			instance.setHandler(_mhandler);
			return instance;
		}else{
			instance = new LocalConnectionService(_mhandler);
		}
			
		return instance;
	}
	
	private void newInstanceConnectMonitor(){
		if(connectMonitor != null){
			connectMonitor.stop = true;
		}
		
		connectMonitor = new  ConnectMonitor();
		new Thread(connectMonitor).start();
		
	}
	private void newInstanceHeartMonitor(){
		if(heartMonitor != null){
			heartMonitor.stop = true;
		}
		heartMonitor = new HeartMonitor();
		new Thread(heartMonitor).start();
	}

	private void newReciveDataMonitor() {
		if(reciveDataMonitor != null){
			reciveDataMonitor.stop = true;
		}
		reciveDataMonitor = new ReciveDataMonitor();
		new Thread(reciveDataMonitor).start();		
	}
	
	public void setHandler(Handler handler){
		this.mhandler=handler;
		// The TCP client gets the same handler, so both post to the new one.
		tcpClient.mHandler = handler;
	}
	
	/**
	 * While a connect is in progress this does nothing and returns false. Otherwise it drops any
	 * live link, connects to the saved ip and port, and on success replaces the heartbeat thread.
	 */
	private boolean reConnectSyn() {
		//server连接状态
		if (!tcpClient.isStateConnecting()) { 
			// If already connected, disconnect first.
			if (tcpClient.isStatusConnected()){
				tcpClient.DisConnect();
			}
			// Connect again
			if (tcpClient.Connect(ip, port)){
				newInstanceHeartMonitor();
				return true;
			}
		}
		return false;
	}
	
	public boolean disconnect(){
		tcpClient.DisConnect();
		return true;
	}
	
	public boolean isConnected(){
		return tcpClient.isConnected();
	}
	
	public boolean isConnecting(){
		return tcpClient.isStateConnecting();
	}
	
	/**
	 * 与server建立TCP连接
	 * @return boolean
	 */
	public boolean startServer(String ip, String windowCode) {
		// This only stores the target and starts the monitors. The first connect happens later,
		// from the connection watcher.
		this.ip = ip;
		this.windowCode = windowCode;
		tcpClient.setClientCode(this.windowCode);
		
		newInstanceConnectMonitor();
		newReciveDataMonitor();
		return true;
	}
		
	/**
	 * 停止连接检查与心跳
	 * @return boolean
	 */
	public boolean stopServer() {
		connectMonitor.stop = true;
		// no heartbeat runs until a connect has succeeded
		if (heartMonitor != null) {
			heartMonitor.stop = true;
		}
		
		return true;
	}
		
	
	private boolean send4checkConnected(){
		return tcpClient.checkConnect();
	}
		
	class ConnectMonitor implements Runnable {
		private volatile boolean stop = false;
		public void run() {
			while(!stop){
				try {			
					// Each cycle waits 8 s, checks the link, then waits 3 s more, so a dropped
					// link is noticed about every 11 s.
					Thread.sleep(8000); //8s check
	            } catch (Exception e) {
	            	LoginActivity.getInstance().showAsyncMessage(e.getMessage());
					return;
	            }
	            // The link counts as down when it is not connected or a probe fails. The login
	            // screen is put to sleep, and it is woken again only if the reconnect succeeds.
	            if(!isConnected() || !send4checkConnected()){
	            	LoginActivity.getInstance().sleep();
	            	if(reConnectSyn())
	            		LoginActivity.getInstance().wakeup();
	            }
				try {
			        Thread.sleep(3000);
	            } catch (Exception e) {
	            	LoginActivity.getInstance().showAsyncMessage(e.getMessage());
					return;
	            }	
			}
        }
    }
	
	class HeartMonitor implements Runnable {
		private volatile boolean stop = false;

		public void run() {
			while(!stop){
				// Sends one heartbeat every 30 s while the flag is clear; the first goes out as
				// soon as the thread starts.
				tcpClient.sendMessageAction("heartbeat");
				try {				
					Thread.sleep(30000);
	            } catch (Exception e) {
	            	LoginActivity.getInstance().showAsyncMessage(e.getMessage());
	            	return;
	            }	
			}
        }
    }
	
	public class NetConnectWorker implements Runnable {
		TcpClientClass innerTcpClient = null;

		public NetConnectWorker(TcpClientClass innerTcpClien){
			this.innerTcpClient = innerTcpClien;
		}

		public void run() {
			innerTcpClient.Connect(ip,port);
	    }
    }
	
	class ReciveDataMonitor implements Runnable{
		private volatile boolean stop = false;
		public void run() {
			while(!stop){
				try {				
					Thread.sleep(200);
	            } catch (Exception e) {
	            	LoginActivity.getInstance().showAsyncMessage(e.getMessage());
	            	return;
	            }
				// Polls every 200 ms and reads only while connected.
				if(!tcpClient.isConnected())
					continue;
				try {
					String txt = tcpClient.readReceiveLine();
					// Only non-empty lines that contain a closing brace are parsed. Parse or
					// processing errors are printed, and the loop keeps going.
					if(!StringUtils.isEmpty(txt) && txt.indexOf("}") != -1){
						JSONObject jsonObj = JSONObject.parseObject(txt);
						processBusi(jsonObj);
					}
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }	
			}
		}
		
		private void processBusi(JSONObject jsonObj){
			if(jsonObj == null)
				return ;
			// Messages without an action are ignored, and only call and finish reach
			// QueueProcessor. A missing num makes the unboxing to int throw, and the read loop
			// catches that.
			String action = jsonObj.getString("action");
			if(StringUtils.isEmpty(action))
				return ;
			if("comment".equals(action))
			{
				String categoryCode = jsonObj.getString("categoryCode");
				int curNum = jsonObj.getInteger("num");
			}
			else if("call".equals(action))
			{
				String categoryCode = jsonObj.getString("categoryCode");
				int curNum = jsonObj.getInteger("num");
				QueueProcessor.flush4Call(categoryCode, curNum);
			}
			else if("finish".equals(action))
			{
				String categoryCode = jsonObj.getString("categoryCode");
				int curNum = jsonObj.getInteger("num");
				QueueProcessor.finishCurNum(categoryCode, curNum);
			}

		}
	}
}
