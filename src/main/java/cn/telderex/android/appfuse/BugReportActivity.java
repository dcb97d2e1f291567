/*
 * Shows a feedback form and sends the typed text through an app chosen by the user, attaching the
 * FileLog file when it exists. onCreate reads the log path from FileLog. sendBugReport closes the
 * FileLog writer before handing out the file, and onActivityResult reopens it when the chooser
 * returns.
 */
package cn.telderex.android.appfuse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.telderex.android.appfuse.common.FileLog;

import com.example.mydialog.R;

import java.io.File;

/**
 * 收集用户反馈的问题，附带日志文件发送。
 */
public class BugReportActivity extends Activity {
	private EditText bugDesc;
	private EditText userName;
	private EditText contactInfo;
	private TextView path;
	private String logFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bug_report);
		bugDesc = (EditText) findViewById(R.id.bug_desc_edit);
		userName = (EditText) findViewById(R.id.userName);
		contactInfo = (EditText) findViewById(R.id.contact_info);
		path = (TextView) findViewById(R.id.logAttachPath);
		// FileLog must already have a file, because getAbsolutePath is called on the returned
		// File.
		logFilePath = FileLog.getLogFile().getAbsolutePath();
		if(logFilePath != null) {
			path.setText(logFilePath);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the chooser, including a cancel, reopens the writer closed in
		// sendBugReport. FileWriter is not in append mode, so the log starts empty again.
		FileLog.open();
	}

	public void sendBugReport(View v) {
		File f = new File(logFilePath);
		StringBuilder desc = new StringBuilder();
		desc.append("\n\n" + userName.getText());
		desc.append("\n" + contactInfo.getText());
		desc.append("\n" + logFilePath);
		desc.append("\n" + bugDesc.getText());
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// With no log file, only the text goes out as EXTRA_TEXT and no result is awaited, so the
		// writer stays open.
		if(!f.exists()) {
			sendIntent.setAction(Intent.ACTION_SEND);  
			sendIntent.putExtra(Intent.EXTRA_TEXT, desc.toString());  
			sendIntent.setType("text/plain");	
			startActivity(sendIntent);
		}else{
			FileLog.i("BugReportActivity", "sender info:"+ desc.toString());
			// The sender line is logged first. Closing then flushes it, so the attached file holds
			// everything written so far.
			FileLog.close();
			Uri localUri = Uri.fromFile(f);
			sendIntent.setDataAndType(localUri, "text/plain");
			sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, localUri);
			 
			// Request code 1 routes the chooser's return to onActivityResult above.
			startActivityForResult(Intent.createChooser(sendIntent, getResources().getString(R.string.app_choose_title)),1);
		}
	}
	
}
