/*
 * Lets the user pick a screen orientation mode from a dialog, stores the chosen index in the
 * shared system config held by LocalData, and writes it to the config properties file. onCreate
 * wires the single button, and onResume refreshes its label from the stored value each time the
 * screen returns. A selection in the dialog updates the label, then the in-memory config, then the
 * file.
 */
package com.lanrador.comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lanrador.caller.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import util.LocalData;

public class SysConfigActivity extends Activity implements View.OnClickListener{

	private Button btOrientation;
	
	private static final String[] BUTTOM_YES_NO_ITEMS = {
		"是",
		"否"
	};
	
	private static final String[] BUTTOM_YUN_LOCAL_ITEMS = {
		"连云端",
		"连内网通讯端服务器"
	};
	
	/**
	 * These are the dialog labels. A label's index is the orientation value that gets saved, so
	 * the order of this list must stay fixed.
	 */
	private static final String[] BUTTOM_ORIENTATION_ITEMS = {
		"默认",
		"竖屏",
		"横屏",
		"竖屏反转",
		"横屏反转"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_sysconfig);
		
		btOrientation = (Button)findViewById(R.id.btOrientation);
		
		btOrientation.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
    }
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

        case R.id.btOrientation:
            AlertDialog dialog = new AlertDialog.Builder(SysConfigActivity.this)
                    .setTitle("旋转模式")
                    .setItems(BUTTOM_ORIENTATION_ITEMS, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	btOrientation.setText(BUTTOM_ORIENTATION_ITEMS[which]);
                        	
                        	// which is the 0-based index of the tapped label, so the stored value
                        	// ranges from 0 to 4.
                        	LocalData.getSystemConfig().setOrientation(which);
                        	
                        	saveProperties();
                        }
                    })
                    .create();
            dialog.show();
            break;
		default:
			break;
		}
		
	}
	

    private void initData() {
    	// The stored orientation indexes the label array directly, so it must lie between 0 and 4.
    	btOrientation.setText(BUTTOM_ORIENTATION_ITEMS[LocalData.getSystemConfig().getOrientation()]);
    }
    
    //写入参数到文件
    private void saveProperties() {
   	 File fConfig = new File(LocalData.getConfigPropertiesFile());
        Properties cfg = new Properties();
        try {
	        // The existing file is loaded first so that keys other than orientation survive the
	        // rewrite. If the file is missing, control lands in the FileNotFoundException branch
	        // and nothing is written.
	        FileInputStream in = new FileInputStream(fConfig);
	        cfg.load(in);
	        in.close();
	        cfg.put("orientation", String.valueOf(LocalData.getSystemConfig().getOrientation()));
	
	        FileOutputStream out = new FileOutputStream(fConfig);
	        cfg.store(out, "set from system config");
	        out.close();
        } 
        catch (FileNotFoundException e) {
       	 e.printStackTrace();
       	 Log.e("file",  e.getMessage());
		} 
        catch (IOException e) {
       	 e.printStackTrace();
       	 Log.e("file",  e.getMessage());
		} 
   }
}
