/*
 * Shows one comment in full: the title and body arrive as intent extras, the title is drawn in
 * black followed by a colon and a blank line, the body is appended in blue beneath it, and the
 * same title becomes the toolbar title, whose up arrow returns to the previous screen.
 */
package ir.brasario.badram.littlebadram;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.brasario.badram.R;

import java.util.Objects;

public class Comment_text extends AppCompatActivity {
    private TextView CommentText;
    private String Title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_text);

        Intent intent = getIntent();
        // The key is spelled exactly as Comments writes it, so both sides must change together.
        Title = intent.getStringExtra("CommentTtile");
        String text = intent.getStringExtra("CommentText");
        CommentText = (TextView) findViewById(R.id.Text_comments);
        // Each span covers its whole string, and append keeps the black span already set, so the
        // two colours stay apart within the one TextView.
        Spannable wordtoSpan = new SpannableString(Title + ":" + "\n\n");
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CommentText.setText(wordtoSpan);
        SpannableString ss2 = new SpannableString(text);
        ss2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CommentText.append(ss2);
        initToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.littlebadram_comment_text_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Title was read in onCreate before initToolbar runs, so the toolbar shows the received
        // title.
        setTitle(Title);
    }
}
