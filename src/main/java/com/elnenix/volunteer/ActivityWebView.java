/*
 * Shows a server page in a WebView; the "url" extra is a path appended to the server host. The
 * text size chosen in a dialog is saved in the "Font_Size" preferences under "textSize" as a
 * TextSize name and applied again on the next open. Links load in the same WebView, and a progress
 * bar tracks loading. A JavaScript alert from the page carries a video address. That address opens
 * VideoViewActivity directly when the network state is 1, after a data-usage prompt when it is 0,
 * and otherwise a network-error toast is shown.
 */
package com.elnenix.volunteer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elnenix.volunteer.info.Contants;

@SuppressLint("SetJavaScriptEnabled") public class ActivityWebView extends Activity {
    private Button btn_return;//返回按钮
    private Button btn_fontsize;//字体按钮
    private String htmlUrl;//新闻url
    private WebView webView;//带有scrollbar的网页
    private ProgressBar bar;//进度条
    private Bundle bundle;//传进来的参数
    /**
     * Saved TextSize name read once in onCreate; it is null when no size has been saved.
     */
    String textSize;
    /**
     * Label last tapped in the size dialog. It stays null until a choice is tapped and keeps its
     * value between openings of the dialog.
     */
    CharSequence fontSize;
    private SharedPreferences preferences;
    
    
    String content;
    SharedPreferences weiboPreferences;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不显示标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview_layout);
        //初始化SharedPreferences
        preferences=getSharedPreferences("Font_Size", Activity.MODE_PRIVATE);
        //获取存储的字体大小
		textSize = preferences.getString("textSize", null);
        //初始化页面上控件
        initViews();
        
        //接收传过来的url
        bundle=getIntent().getExtras();
        htmlUrl="http://volunteer-server.example:8001"+bundle.getString("url");
        //WebView载入网页
        webView.loadUrl(htmlUrl);
    	if(textSize!=null){
        	// TextSize.valueOf needs an enum constant name, such as "LARGER", which is the form
        	// the OK handler stores.
        	webView.getSettings().setTextSize(TextSize.valueOf(textSize));
        }
        //滚动条覆盖在内容上
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
        // 启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // 禁止文件访问
        webView.getSettings().setAllowFileAccess(false);
        //不显示webview缩放按钮
        webView.getSettings().setBuiltInZoomControls(false);
        //WebViewClient处理跳转到webView中
        //WebChromeClient实现进度条
        webView.setWebViewClient(new WebViewClient(){
            // Returning true after loading the URL here keeps every navigation inside this WebView
            // instead of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            public void onPageStarted(WebView view, String url,Bitmap favicon) {
                //显示进度条
                bar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }
            public void onPageFinished(WebView view, String url) {
                //隐藏进度条
                bar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {   
            @Override   
            public void onProgressChanged(WebView view, int newProgress) {   
                bar.setProgress(newProgress);   
                super.onProgressChanged(view, newProgress);   
            }
            @Override
            public boolean onJsAlert(WebView view, String url, String message,final JsResult result) {
                // The alert is confirmed at once and true is returned, so the page continues
                // without a native dialog appearing.
                result.confirm();
                // 如果message不为空，则表示是视频播放器地址
                if(!message.equals("")){
                	if(Contants.getNetworkState(ActivityWebView.this)==0){
                    	ToastDialog(message);
                    	
                    }else if(Contants.getNetworkState(ActivityWebView.this)==1){
                    	//wifi
                    	Intent intent = new Intent(ActivityWebView.this,VideoViewActivity.class);
                        intent.putExtra("url", message);
                        startActivity(intent);
                    }else{
                    	Toast.makeText(ActivityWebView.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }    
                }
                return true;
            }
        });
        
        //返回按钮监听
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	//载入空白页
            	if(webView!=null){
            		// The page is replaced by a blank one before the activity closes.
            		webView.loadUrl("about:blank");
            	}
                //关闭当前页面
                finish();
            }
        });
        
        btn_fontsize.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FontSizeDialog(textSize);
			}
		});
    }
    private void initViews() {
       btn_return=(Button)findViewById(R.id.webview_return);
       btn_fontsize=(Button)findViewById(R.id.webview_fontsize);
       bar = (ProgressBar)findViewById(R.id.webview_pb);
       webView=(WebView)findViewById(R.id.webview_wv);

    }
    
    
    private void FontSizeDialog(String textsize) {
    	//用于显示时判断选择的大小
    	int position = 2;
    	preferences=getSharedPreferences("Font_Size",Activity.MODE_PRIVATE);
    	String txtSize = preferences.getString("textSize", null);
    	if(txtSize!=null){
    		if(txtSize.equals(TextSize.LARGEST.toString())){
    			position = 0;
    		}else if (txtSize.equals(TextSize.LARGER.toString())) {
				position = 1;
			}else if (txtSize.equals(TextSize.NORMAL.toString())) {
				position = 2;
			}else if (txtSize.equals(TextSize.SMALLER.toString())) {
				position = 3;
			}
    	}else {
    		position = 2;
		}
    	  // The order must match the index mapping above and the label checks in the OK handler.
    	  final CharSequence [] c = {"超大号字体","大号字体","中号字体","小号字体"};
          AlertDialog.Builder builder=new AlertDialog.Builder(this);
          builder.setTitle("文章字体");
          builder.setSingleChoiceItems(c, position, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                  //修改字体大小
                  fontSize = c[which];
              }
          });
          builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                  // If no label was ever tapped, the size is left unchanged, but the current size
                  // is still saved below.
                  if(fontSize!=null){
                       if(fontSize.equals("超大号字体")){
                           webView.getSettings().setTextSize(TextSize.LARGEST);
                       }else if(fontSize.equals("大号字体")){
                           webView.getSettings().setTextSize(TextSize.LARGER);
                       }else if(fontSize.equals("中号字体")){
                           webView.getSettings().setTextSize(TextSize.NORMAL);
                       }else if(fontSize.equals("小号字体")){
                           webView.getSettings().setTextSize(TextSize.SMALLER);
                       }
                  }
                  //存储新的字体大小
                  preferences=getSharedPreferences("Font_Size",Activity.MODE_PRIVATE);
                  SharedPreferences.Editor editor=preferences.edit();
                  // The enum name is stored, for example "LARGER", and onCreate turns it back into
                  // a TextSize with valueOf.
                  editor.putString("textSize", webView.getSettings().getTextSize().toString()).commit();
              }
          });
          AlertDialog ad = builder.create();  
          ad.show(); 
	}
    
    // 点击视频播放器地址的时候提示用户是否要播放视频
    private void ToastDialog(final String url) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("视频播放");
        builder.setMessage("您确定要播放视频么?(观看视频需要较多流量,建议在Wifi环境下播放)");
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                            
            Intent intent = new Intent(ActivityWebView.this,VideoViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            
            }
        });
        // A null listener lets the negative button simply close the dialog.
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
