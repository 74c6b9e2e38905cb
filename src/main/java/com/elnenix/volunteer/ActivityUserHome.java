/*
 * Runs the home screen of a signed-in user: the name, a status text fetched from the server, a
 * saved background and a saved avatar, all inside a sliding left menu. Tapping the background or
 * the avatar opens a camera or gallery picker. The chosen image is decoded at a reduced size on a
 * worker thread, shown in a rotation dialog, and then set as the background or uploaded as the
 * avatar. Worker threads never touch views; they fill fields and post to one of three Handlers,
 * which update the UI. showPicDialog must set mFlag and reset degree before onActivityResult reads
 * them, and the picture fields are shared by every step of that flow.
 */
package com.elnenix.volunteer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.volunteer.entity.PareseJsonInfo;
import com.elnenix.volunteer.entity.StatusInfo;
import com.elnenix.volunteer.info.Contants;
import com.elnenix.volunteer.info.Upload;
import com.elnenix.volunteer.tools.ImageDownloader;
import com.elnenix.volunteer.tools.MediaFile;
import com.elnenix.volunteer.util.MessageListening;
import com.elnenix.volunteer.util.XmppTool;
import com.elnenix.volunteer.view.MenuHorizontalScrollView;
import com.elnenix.volunteer.view.SizeCallBackForMenu;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.Presence;

/**
 * 主页
 * 
 */
public class ActivityUserHome extends Activity {
	
	/**
	 * 用户基本信息相关
	 */
	private View contentView;
	/**
	 * Background container; tapping it starts the picture flow with flag 0, and the rotation
	 * dialog sets its drawable.
	 */
	private LinearLayout layout_user_home_bg;
	private ImageView img_user_home_img;
	private TextView txt_user_home_name;
	private TextView txt_user_home_detail;
	private Button btn_logout;
	/**
	 * Filled by the worker in getUserStatus and read by handler only after message 0, so it is
	 * non-null there.
	 */
	private StatusInfo statusInfo;
	private String content;
	
	/**
	 * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
	 */
	private final static int REQUEST_CODE_TAKE_PIC = 1010;
	private final static int REQUEST_CODE_SELECT_PIC = 1020;
	/**
	 * Directory for camera output; it is created with mkdirs just before each capture.
	 */
	private final static File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Reused for two preference files, "home_bg" and "home_user_img", each keeping one "picpath"
	 * key that getUserStatus restores at the next start.
	 */
	private SharedPreferences sp;
	/**
	 * Path of the image currently being handled; written on the UI thread and by the getUserStatus
	 * worker.
	 */
	private String pathPic;
	/**
	 * Unrotated decoded image; every rotation starts again from this bitmap, so quality is not
	 * lost through repeated resampling.
	 */
	private Bitmap tmpPic;
	/**
	 * Image the dialog shows and then applies or uploads; it starts equal to tmpPic, so OK without
	 * any rotation keeps the original orientation.
	 */
	private Bitmap finalPic;
	private File capturefile;
	/**
	 * 0 means background and 1 means avatar; kept as a field because onActivityResult cannot see
	 * the flag captured by the dialog listener.
	 */
	private int mFlag;
	/**
	 * Checked once in initWidgets; when false, the camera option only shows a toast.
	 */
	private boolean isSDCardExit;
	/**
	 * One progress dialog shared by handlerPic, getTmppic and HeadPicUpload, and dismissed by the
	 * Handler that receives their result.
	 */
	private ProgressDialog dialog;
	private Dialog rotationDialog;
	/**
	 * Total rotation in degrees applied to tmpPic; for example, right twice gives 180, and then
	 * left gives 90.
	 */
	private int degree=0;
	
	/**
	 * 滑动菜单相关
	 */
	private LeftView mLeftView;
	private MenuHorizontalScrollView horizontalScrollView;
	private ScrollView left_mune_scrollView;
	private Button menuBtn;
	/**
	 * A transparent placeholder followed by the page, handed to the horizontal scroll view in that
	 * order.
	 */
	private View[] children;
	private View page;
	
	/**
	 * xmpp相关
	 */
	private String USERID,PWD;
	
	/**
	 * 图片上传相关
	 */
	private Map<String, String> txts = new HashMap<String, String>();
	/**
	 * Form fields and bitmaps for the avatar upload, keyed "name" and "cover"; as fields they keep
	 * their entries, and a later upload overwrites the same keys.
	 */
	private Map<String, Bitmap> bmps = new HashMap<String, Bitmap>();
	
	/**
	 * 获取背景主页用户信息
	 */
	private Drawable bgDrawable;
	/**
	 * Locally saved avatar, used only when the server status has no thumbnail path.
	 */
	private Bitmap userBitmap;
	/**
	 * Receives 0 after the status fetch succeeds; the -1 sent on failure matches no branch, so the
	 * screen keeps its defaults.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				txt_user_home_detail.setText(statusInfo.getMsg_content());
				if (bgDrawable != null) {
					layout_user_home_bg.setBackgroundDrawable(bgDrawable);
				}
				// A non-empty thumbnail is a relative path appended to the server base and
				// downloaded into the avatar view; otherwise the local bitmap is shown, and it may
				// be null when no path was saved.
				if ((statusInfo.getVolunteer_thumbnail() != null)&&(!statusInfo.getVolunteer_thumbnail().equals(""))) {
					ImageDownloader imagedownloader = new ImageDownloader(ActivityUserHome.this);  
					imagedownloader.download("http://server.example:8001"+statusInfo.getVolunteer_thumbnail(), img_user_home_img);  
				} else {
					img_user_home_img.setImageBitmap(userBitmap);
				}
				
				
			}

		}
	};
	
	/**
	 * 设置图片处理
	 */
	private Handler picHandler = new Handler() {
		// Message 100 is a background image and 101 is an avatar; both build the same rotation
		// dialog and differ only in what OK and Cancel do.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 100) {
				dialog.dismiss();
				rotationDialog = new Dialog(ActivityUserHome.this,
						R.style.RotationDialog);
				rotationDialog.setContentView(R.layout.rotationphoto);
				android.view.WindowManager.LayoutParams lay = rotationDialog
						.getWindow().getAttributes();
				// Sizes the dialog to the screen before show() so that it opens full width.
				setParams(lay);
				rotationDialog.show();
				finalPic=tmpPic;
				final ImageView rotation_img = (ImageView) rotationDialog.findViewById(R.id.rotationphoto_img);
				rotation_img.setImageBitmap(tmpPic);
				Button btn_right = (Button) rotationDialog
						.findViewById(R.id.rotationphoto_right);
				btn_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rotates tmpPic by the accumulated degree rather than rotating finalPic
						// again.
						finalPic=circleRight(tmpPic);
						rotation_img.setImageBitmap(finalPic);
					}
				});
				Button btn_left = (Button) rotationDialog
						.findViewById(R.id.rotationphoto_left);
				btn_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finalPic=circleLeft(tmpPic);
						rotation_img.setImageBitmap(finalPic);
					}
				});
				Button btn_ok = (Button) rotationDialog
						.findViewById(R.id.rotationphoto_ok);
				btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// OK applies the rotated image as the new background.
						layout_user_home_bg.setBackgroundDrawable(bitmap2Drawable(finalPic));
						rotationDialog.dismiss(); 
					}
				});
				Button btn_cancel = (Button) rotationDialog
						.findViewById(R.id.rotationphoto_cancel);
				btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel applies finalPic as well, so the background changes either way;
						// the path was already saved to preferences earlier.
						layout_user_home_bg.setBackgroundDrawable(bitmap2Drawable(finalPic));
						rotationDialog.dismiss(); 
					}
				});
			}else if(msg.what == 101){
				dialog.dismiss();
				finalPic=tmpPic;
				rotationDialog = new Dialog(ActivityUserHome.this,
						R.style.RotationDialog);
				rotationDialog.setContentView(R.layout.rotationphoto);
				android.view.WindowManager.LayoutParams lay = rotationDialog
						.getWindow().getAttributes();
				setParams(lay);
				rotationDialog.show();
				final ImageView rotation_img = (ImageView) rotationDialog.findViewById(R.id.rotationphoto_img);
				
				rotation_img.setImageBitmap(finalPic);
				Button btn_right = (Button) rotationDialog
						.findViewById(R.id.rotationphoto_right);
				btn_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finalPic=circleRight(tmpPic);
						rotation_img.setImageBitmap(finalPic);
					}
				});
				Button btn_left = (Button) rotationDialog
						.findViewById(R.id.rotationphoto_left);
				btn_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finalPic=circleLeft(tmpPic);
						rotation_img.setImageBitmap(finalPic);
					}
				});
				Button btn_ok = (Button) rotationDialog
						.findViewById(R.id.rotationphoto_ok);
				btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rotationDialog.dismiss();
						// The dialog is closed first, then the upload opens its own progress
						// dialog.
						HeadPicUpload();
					}
				});
				Button btn_cancel = (Button) rotationDialog
						.findViewById(R.id.rotationphoto_cancel);
				btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel only closes the dialog; the avatar path remains saved in
						// "home_user_img" and is loaded on the next start.
						rotationDialog.dismiss();
					}
				});
			}
		};
	};
	
	/**
	 * 上传图片的处理句柄 
	 */
	private Handler uploadHandler = new Handler() {
		// 0 means the server answered "0"; any other value shows the failure toast.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				dialog.dismiss();
				// Clears the placeholder background so that only the uploaded bitmap shows.
				img_user_home_img.setBackgroundDrawable(null);
				img_user_home_img.setImageBitmap(finalPic);
				Toast.makeText(ActivityUserHome.this, "头像上传成功", Toast.LENGTH_SHORT).show();
			} else {
				// 其他处理
				dialog.dismiss();
				Toast.makeText(ActivityUserHome.this, "头像上传失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		contentView=LayoutInflater.from(this).inflate(R.layout.left_menu, null);
		setContentView(contentView);
		initWidgets();
		getUserStatus();
		if(!XmppTool.isConnection()){
			connect_to_xmpp();
		}
		viewsClick();
	}
	
	private void initWidgets(){
		// The page holding the menu button is inflated separately and becomes the second child of
		// the horizontal scroll view.
		page=LayoutInflater.from(this).inflate(R.layout.user_home_page, null);
		menuBtn=(Button) page.findViewById(R.id.menuBtn);
		left_mune_scrollView=(ScrollView) findViewById(R.id.left_scroollview_menu);
		horizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.right_scrollview_body);
		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		// Screen width is handed to initViews together with the children, the callback built from
		// the menu button, and the left menu scroll view.
		int screenWidth=Contants.getScreenWidth(this);
		children = new View[] { leftView, page};
		horizontalScrollView.initViews(children, new SizeCallBackForMenu(menuBtn),left_mune_scrollView,screenWidth);
		horizontalScrollView.setMenuBtn(menuBtn);
		//左滑菜单
		mLeftView=new LeftView(this, contentView);
		mLeftView.initLeftView(1);
		btn_logout = (Button) contentView.findViewById(R.id.btn_logout);
		layout_user_home_bg=(LinearLayout) contentView.findViewById(R.id.user_home_bg);
		img_user_home_img=(ImageView) contentView.findViewById(R.id.user_home_photo_img);
		txt_user_home_name=(TextView) contentView.findViewById(R.id.user_home_username);
		txt_user_home_detail=(TextView) contentView.findViewById(R.id.user_home_detail);
		// The SD card state is read only here, so a card mounted later is not noticed until the
		// activity is recreated.
		isSDCardExit = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		txt_user_home_name.setText(getUsername());
	}
	
	private void viewsClick(){
		menuBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				horizontalScrollView.clickMenuBtn();
			}
		});
		btn_logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//清空用户存储的username
				SharedPreferences preferences=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				// Logout stores a null username, so getUsername returns null afterwards; the saved
				// password is left as it is. It then closes XMPP, opens the login screen and
				// finishes this activity.
				preferences.edit().putString("username", null).commit();
				XmppTool.closeConnection();
				Intent intent=new Intent(ActivityUserHome.this,ActivityLogin.class);
				startActivity(intent);
				finish();
			}
		});
		//修改背景
		layout_user_home_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flag 0 sends the chosen image to the background flow.
				showPicDialog("选择背景图片", "打开照相机拍摄", "从媒体库中选取",0);
			}
		});
		img_user_home_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Flag 1 sends the chosen image to the avatar flow, which ends in an upload.
				showPicDialog("上传头像", "打开照相机拍照", "从媒体库中选取", 1);
			}
		});
	}
	
	/**
	 * On a worker thread, decodes both saved images, posts the username to the status endpoint and
	 * parses the reply into statusInfo, then sends 0 to handler. Any exception sends -1 instead.
	 */
	private void getUserStatus() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					sp = getSharedPreferences("home_bg",
							MODE_PRIVATE);
					pathPic = sp.getString("picpath", "");
					if (!pathPic.equals("")) {
						Bitmap bg = decodeBitmap(pathPic);
						// decodeBitmap returns null when the file cannot be decoded, so the
						// drawable stays null and handler skips it.
						bgDrawable = bg == null ? null : bitmap2Drawable(bg);
					}
					sp = getSharedPreferences("home_user_img",
							MODE_PRIVATE);
					pathPic = sp.getString("picpath", "");
					if (!pathPic.equals("")) {
						userBitmap = decodeBitmap(pathPic);
					}
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", getUsername());
					String url = "http://server.example:8001/volunteerHome/json/returnPassmark.php";
					content = Contants.postInfo(map, url);
					statusInfo = PareseJsonInfo.PareseUserStatus(content);
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}

			}
		});
		thread.start();
	}
	
	public MenuHorizontalScrollView getScrollView() {
		return horizontalScrollView;
	}

	public void setScrollView(MenuHorizontalScrollView horizontalScrollView) {
		this.horizontalScrollView = horizontalScrollView;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean menuOut = horizontalScrollView.isMenuout();
			if (menuOut) {
				Contants.ShowDialog(ActivityUserHome.this);
			} else {
				horizontalScrollView.clickMenuBtn();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Returns null when no username is stored, for example after logout.
	 */
	private String getUsername(){
		SharedPreferences preferences=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String user=preferences.getString("username", null);
		return user;
	}
	
	/**
	 * 照相或者在相册中选择图片
	 */
	private void showPicDialog(String title, String takePhotoItem,
			String pickItem, final int flag) {
		// Stored for onActivityResult, which runs after the picker returns and needs to know the
		// target.
		mFlag = flag;
		// 新图片从原角度开始旋转
		degree = 0;
		Context wrapper = new ContextThemeWrapper(ActivityUserHome.this,
				R.style.CustomDialogTheme);
		// The third item ("cancel") falls to the default branch, which does nothing beyond
		// dismissing.
		final String[] items = { takePhotoItem, pickItem, "取消" };
		ListAdapter adapter = new ArrayAdapter<String>(wrapper,
				android.R.layout.simple_list_item_1, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
		builder.setTitle(title + "");
		// -1 means no item is preselected; a tap on any item dismisses the dialog first.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							// 打开闪照机拍照
							if (isSDCardExit) {
								Intent take_intent = new Intent();
								take_intent
										.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
								PHOTO_DIR.mkdirs();
								capturefile = new File(PHOTO_DIR,
										getPhotoFileName());
								// The capture path is saved before launch, and onActivityResult
								// reads it back from preferences instead of from the returned
								// intent.
								if (flag == 0) {
									sp = getSharedPreferences("home_bg",
											MODE_PRIVATE);
									Editor editor = sp.edit();
									editor.putString("picpath",
											capturefile.getAbsolutePath())
											.commit();
								} else if (flag == 1) {
									sp = getSharedPreferences("home_user_img",
											MODE_PRIVATE);
									Editor editor = sp.edit();
									editor.putString("picpath",
											capturefile.getAbsolutePath())
											.commit();
								}
								take_intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(capturefile));
								startActivityForResult(take_intent,
										REQUEST_CODE_TAKE_PIC);
							} else {
								Toast.makeText(ActivityUserHome.this, "请插入SD卡",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							// 打开媒体库选择图片
							Intent select_intent = new Intent();
							select_intent.setType("image/*");
							select_intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(select_intent,
									REQUEST_CODE_SELECT_PIC);
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}
	
	/**
	 * 获取当前格式化的时间
	 */
	private String getPhotoFileName() {
		// Produces the literal IMG, an underscore, the date, another underscore, the time to the
		// second and ".jpg"; two captures within one second get the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; a cancelled picker changes nothing, and super is
		// not called in that case.
		if (resultCode == Activity.RESULT_OK) {
			horizontalScrollView.clickMenuBtn();
			horizontalScrollView.clickMenuBtn();
			switch (requestCode) {
			case REQUEST_CODE_TAKE_PIC:
				// The camera file path comes from the preference written in showPicDialog.
				if (mFlag == 0) {
					sp = getSharedPreferences("home_bg", MODE_PRIVATE);
					pathPic = sp.getString("picpath", "");
					handlerPic();

				} else {
					sp = getSharedPreferences("home_user_img", MODE_PRIVATE);
					pathPic = sp.getString("picpath", "");
					getTmppic(pathPic);
				}
				break;
			case REQUEST_CODE_SELECT_PIC:
				// A file URI gives its path directly, and a content URI is resolved through the
				// media DATA column; any other scheme leaves pathPic as it was.
				Uri uri = data.getData();
				String scheme = uri.getScheme();
				if (scheme.equalsIgnoreCase("file")) {
					pathPic = uri.getPath();
				} else if (scheme.equalsIgnoreCase("content")) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					cursor.moveToFirst();
					pathPic = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					cursor.close();
				}
				// A path that is not an image type is cleared and never saved.
				if (!MediaFile.isImageFileType(pathPic)) {
					pathPic = "";
					Toast.makeText(ActivityUserHome.this, "请选择图片文件",Toast.LENGTH_SHORT).show();
				} else {
					// Saving the gallery path lets getUserStatus restore this image at the next
					// start.
					if (mFlag == 0) {
						sp = getSharedPreferences("home_bg", MODE_PRIVATE);
						Editor editor = sp.edit();
						editor.putString("picpath", pathPic).commit();
						handlerPic();
					} else {
						sp = getSharedPreferences("home_user_img",
								MODE_PRIVATE);
						Editor editor = sp.edit();
						editor.putString("picpath", pathPic).commit();
						getTmppic(pathPic);
					}
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 处理背景图片
	 */
	private void handlerPic() {
		// The progress dialog is indeterminate and cancelable; decoding runs off the UI thread,
		// then message 100 opens the background rotation dialog.
		dialog = ProgressDialog.show(ActivityUserHome.this, null, "请稍侯...",
				true, true);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				tmpPic = decodeBitmap(pathPic);
				picHandler.sendEmptyMessage(100);
			}
		});
		thread.start();
	}
	
	/**
	 * 处理头像图片
	 */
	private void getTmppic(final String path) {
		// Same as handlerPic, but it uses the given path and posts 101 for the avatar flow.
		dialog = ProgressDialog.show(ActivityUserHome.this, null, "请稍侯...",
				true, true);
		//这里使用一个线程处理查询图片
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					tmpPic = decodeBitmap(path);
					picHandler.sendEmptyMessage(101);
				} catch (Exception e) {
				}
			}
		});
		thread.start();
	}
	
	/**
	 * 头像上传在此
	 */
	private void HeadPicUpload() {
		// Puts the username and, when present, finalPic under "cover", then posts both as
		// multipart data from a worker thread.
		dialog = ProgressDialog.show(ActivityUserHome.this, null,
				"正在上传头像,请稍侯...", true, true);
		txts.put("name", getUsername());
		if (finalPic != null) {
			bmps.put("cover", finalPic);
		}
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					String result_json=Upload.uploadFiles("http://server.example:8001/volunteerHome/json/modifyCover.php", 
							txts, bmps);
					// Only the exact reply "0" counts as success; any other reply or exception
					// leads to -1 and the failure toast.
					if(result_json.equals("0")){
						uploadHandler.sendEmptyMessage(0);
					}
					else {
						uploadHandler.sendEmptyMessage(-1);
					}
				}catch(Exception e){
					e.printStackTrace();
					uploadHandler.sendEmptyMessage(-1);
				}
				
			}
		});
		thread.start();
		
	}
	
	/**
	 * Makes the layout params full screen width and screen height minus the status bar. When the
	 * visible frame's top is 0, a fixed 38 is used; for example, height 1280 with a top of 50
	 * gives 1230.
	 */
	private void setParams(android.view.WindowManager.LayoutParams lay) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		if (statusBarHeight == 0) {
			statusBarHeight = 38;
		}
		int height = dm.heightPixels - statusBarHeight;
		int width = dm.widthPixels;
		lay.height = height;
		lay.width = width;
	}
	
	/**
	 * Adds 90 to degree and returns a filtered copy of bmp rotated by the new total; at 90 or 270,
	 * width and height swap in the result.
	 */
	private Bitmap circleRight(Bitmap bmp){  	        
        int bmpWidth=bmp.getWidth();
        int bmpHeight=bmp.getHeight();          
        Matrix matrix = new Matrix();
        degree+=90;
        matrix.postRotate(degree);
        Bitmap resizeBmp = Bitmap.createBitmap(bmp,0,0,bmpWidth,bmpHeight,matrix,true);
		return resizeBmp;
    }
	
	/**
	 * Mirrors circleRight with minus 90; starting from 0 gives -90, and after one right turn it
	 * returns to 0.
	 */
	private Bitmap circleLeft(Bitmap bmp){  	        
        int bmpWidth=bmp.getWidth();
        int bmpHeight=bmp.getHeight();          
        Matrix matrix = new Matrix();
        degree-=90;
        matrix.postRotate(degree);
        Bitmap resizeBmp = Bitmap.createBitmap(bmp,0,0,bmpWidth,bmpHeight,matrix,true);
		return resizeBmp;
    }
	
	/**
	 * Wraps a bitmap so it can be used as a view background.
	 */
	public Drawable bitmap2Drawable(Bitmap bitmap){
		return new BitmapDrawable(bitmap);
	}
	
	/**
	 * 加载图片进行动态调整解决OOM
	 */
	private Bitmap decodeBitmap(String path) {
		// Two passes: the first reads only the bounds, and the second decodes with a sample size
		// chosen from the pixel count. For example, 2000 by 1500 is 3,000,000 pixels, which gives
		// a size of 4 and about 500 by 375.
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, op);
		int pixelCount = op.outHeight * op.outWidth;
		// A count of 120000 or less matches no branch, so the default sample size is kept.
		if ((pixelCount > 120000) && (pixelCount <= 480000)) {
			op.inSampleSize = 1;
		} else if ((pixelCount > 480000) && (pixelCount <= 1080000)) {
			op.inSampleSize = 2;
		} else if ((pixelCount > 1080000) && (pixelCount <= 1920000)) {
			op.inSampleSize = 3;
		} else if ((pixelCount > 1920000) && (pixelCount <= 3000000)) {
			op.inSampleSize = 4;
		} else if ((pixelCount > 3000000) && (pixelCount <= 4320000)) {
			op.inSampleSize = 5;
		} else if ((pixelCount > 4320000) && (pixelCount <= 5640000)) {
			op.inSampleSize = 6;
		} else if ((pixelCount > 5640000) && (pixelCount <= 7680000)) {
			op.inSampleSize = 7;
		} else if ((pixelCount > 7680000) && (pixelCount <= 9720000)) {
			op.inSampleSize = 8;
		} else if ((pixelCount > 9720000) && (pixelCount <= 12000000)) {
			op.inSampleSize = 9;
		} else if (pixelCount > 12000000) {
			// 更大的图片按同样的比例继续缩小
			op.inSampleSize = (int) Math.sqrt(pixelCount / 120000.0);
		}
		// Must be reset, or the second decode would again return only bounds and no bitmap.
		op.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, op);
	}
	
	/**
	 * xmpp在主页模块注册
	 */
	private void connect_to_xmpp(){
		// Does nothing when no username is saved. Login and the available presence run on a worker
		// thread, and any failure there closes the connection.
		SharedPreferences preferences=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		USERID=preferences.getString("username", "");
		PWD=preferences.getString("password", "");
		if(!"".equals(USERID)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						XmppTool.getConnection().login(USERID,PWD);
						Presence presence=new Presence(Presence.Type.available);
						XmppTool.getConnection().sendPacket(presence);
					} catch (Exception e) {
						XmppTool.closeConnection();
					}
				}
			}).start();
			// Registered at once on the UI thread, without waiting for the login thread to finish.
			MessageListening.receiverMessage(ActivityUserHome.this);
		}
	}
}
