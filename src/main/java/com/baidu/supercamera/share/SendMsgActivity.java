package com.baidu.supercamera.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.supercamera.R;

import java.io.File;

/**
 * Composes the text sent with the photo at extra "path": topic chips and default topics from
 * TopicLoader, @-mentions picked on SearchAtActivity, a clear button, and the send that uploads
 * with ShareProgressDialog.
 */
public class SendMsgActivity extends Activity implements View.OnClickListener {

    EditText messageEdit;
    ViewGroup topicLayout;
    boolean insertDefaultTopic = true;
    boolean showTopicViews = true;
    ShareAccountHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_msg);
        this.messageEdit = (EditText) findViewById(R.id.send_msg_edit);
        this.topicLayout = (ViewGroup) findViewById(R.id.send_msg_topics);
        findViewById(R.id.send_msg_send).setOnClickListener(this);
        findViewById(R.id.send_msg_clear).setOnClickListener(this);
        findViewById(R.id.send_msg_at).setOnClickListener(this);
        this.shareHelper = new PassportShareHelper();
        this.shareHelper.init(this);
        new TopicLoadTask(new TopicLoader(this)).execute();
    }

    /**
     * Puts text in place of the selection, or at the cursor, and leaves the cursor after it.
     */
    void insertText(EditText editText, String text) {
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), text);
    }

    /**
     * A name picked on SearchAtActivity goes in at the cursor as a mention.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            insertText(this.messageEdit, "@" + data.getStringExtra("name") + " ");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.send_msg_clear) {
            new AlertDialog.Builder(this).setMessage(R.string.share_clear_confirm)
                    .setPositiveButton(R.string.yes_to, new ClearInputListener(this))
                    .setNegativeButton(R.string.no_to, null).show();
        } else if (view.getId() == R.id.send_msg_at) {
            startActivityForResult(new Intent(this, SearchAtActivity.class), 1);
        } else if (!this.shareHelper.isLoggedIn(this).booleanValue()) {
            this.shareHelper.login(this);
        } else {
            new ShareUploadTask(this, ShareProgressDialog.showDialog(this))
                    .execute(new File(getIntent().getStringExtra("path")), this.messageEdit.getText().toString());
        }
    }

}
