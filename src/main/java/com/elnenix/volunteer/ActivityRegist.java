/*
 * Registration screen that validates a sign-up form, lets the user attach a camera or gallery
 * photo that can be rotated, and submits everything to a server. Pressing complete runs
 * validateForm, which fills suggest. Only an empty suggest lets the text fields go into txts and
 * the chosen bitmap into bmps, after which RegistUpload sends them on a worker thread and reports
 * back through registHandler. Photos take a similar path: showPicDialog starts a camera or picker
 * activity, onActivityResult resolves a file path, getTmppic decodes it off the main thread, and
 * picHandler opens the rotation dialog. A location fix taken between onResume and onPause adds
 * latitude and longitude when one is available.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.amap.mapapi.location.LocationManagerProxy;
import com.elnenix.volunteer.info.Upload;
import com.elnenix.volunteer.tools.MediaFile;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own location listener: enableMyLocation registers it, and disableMyLocation
 * and onDestroy remove it.
 */
public class ActivityRegist extends Activity implements LocationListener
{
	private Button btn_back,btn_complete;
	/**
	 * Message codes that RegistUpload's worker thread sends to registHandler.
	 */
	static final int SUCCESS = 101;
	static final int ERROR = 102;
	
	private LinearLayout photo_layout;
	private ImageView img_photo;
	private EditText edit_username,edit_password,edit_password2,edit_realname,edit_IDnumber,
		edit_phonenumber,edit_email,edit_address;
	/**
	 * Validation messages, rebuilt on each validateForm call; an empty builder is the signal that
	 * the form may be submitted.
	 */
	private StringBuilder suggest;
	//拍照文件存放路径和图片名
	private File capturefile;
	/**
	 * Read once in initWidgets, so the camera option checks the storage state as it was at
	 * creation.
	 */
	private boolean isSDCardExit;
	private static final int REQUEST_CODE_TAKE_PIC=1010;
	/**
	 * Built when the class loads; the camera option creates the folder on demand with mkdirs.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	
	//从图库中选取的图片路径
	private String path_selectPic;
	private static final int REQUEST_CODE_SELECT_PIC=1020;
	
	//等待加载条
	private ProgressDialog dialog;

	//注册跳转
	public static List<Activity> activityList = new ArrayList<Activity>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_page);		
		// Adds this screen to the shared static list so exitClient can finish it after a
		// successful sign-up; onDestroy removes it again.
		activityList.add(this);
		
		initWidgets();
		
		// Must follow initWidgets, because the listeners use the view fields that initWidgets
		// fills.
		viewsClick();

	}

	//初始化控件
	private void initWidgets() {
		// The proxy must exist before onResume calls enableMyLocation, which onCreate guarantees
		// by running first.
		locationManager = LocationManagerProxy.getInstance(this);
		btn_back=(Button)findViewById(R.id.btn_back);
		btn_complete=(Button)findViewById(R.id.btn_complete);
		photo_layout = (LinearLayout)findViewById(R.id.regist_img_photo_layout);
		img_photo=(ImageView)findViewById(R.id.regist_img_photo);
		
		edit_username=(EditText)findViewById(R.id.regist_edit_username);
		edit_password=(EditText)findViewById(R.id.regist_edit_password);
		edit_password2=(EditText)findViewById(R.id.regist_edit_password2);
		edit_realname=(EditText)findViewById(R.id.regist_edit_realname);
		edit_IDnumber=(EditText)findViewById(R.id.regist_edit_IDnumber);
		edit_phonenumber=(EditText)findViewById(R.id.regist_edit_phonenumber);
		edit_email=(EditText)findViewById(R.id.regist_edit_email);
		edit_address=(EditText)findViewById(R.id.regist_edit_address);

		isSDCardExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	//监听控件的操作
	private void viewsClick() {

		btn_back.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});

		btn_complete.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// validateForm must run before the check below, since it replaces suggest and
				// shows a toast for any problems.
				validateForm(edit_username.getText().toString(),edit_password.getText().toString(),
					edit_password2.getText().toString(),edit_realname.getText().toString(),
					edit_IDnumber.getText().toString(),edit_phonenumber.getText().toString(),
					edit_email.getText().toString(),edit_address.getText().toString());		
				
				if(suggest.length()==0)
				{
					dialog=ProgressDialog.show(ActivityRegist.this,"注册","连接服务器，请稍侯...");
					// txts is a field, so a repeated attempt overwrites the same keys rather than
					// starting from an empty map.
					txts.put("name", edit_username.getText().toString());
					txts.put("psd", edit_password.getText().toString());
					txts.put("realName", edit_realname.getText().toString());
					txts.put("certificate", edit_IDnumber.getText().toString());
					txts.put("cellphone", edit_phonenumber.getText().toString());
					txts.put("email", edit_email.getText().toString());
					txts.put("areaID",edit_address.getText().toString());
					
					// Coordinates are added only after onLocationChanged has stored a fix;
					// otherwise these keys are left out.
					if(geoLat!=null&&geoLng!=null){
						txts.put("latitude",""+String.valueOf(geoLat));
						txts.put("longitude", ""+String.valueOf(geoLng));
					}
					
					// finalpic holds the photo as last rotated in the rotation dialog, so the
					// uploaded cover matches what img_photo shows.
					if(finalpic!=null)
					{
						bmps.put("cover",finalpic);
					}
										
					RegistUpload();
				}
				
			}
		});
		
		photo_layout.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				showPicDialog("上传头像","打开照相机拍照","从媒体库中选取");
			}
		});
	}

	//Http发送到服务器
	private void RegistUpload() 
	{
		// Network work runs on a new thread, and the outcome returns to the main thread through
		// registHandler, which owns the dialogs and views.
		Thread thread=new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				try 
				{
					String strResult=Upload.uploadFiles(
							"http://volunteer-home.example:8001/volunteerHome/json/joinIn.php"
							,txts,bmps);
					System.out.println(strResult);
					// Only the exact reply "0" counts as success; any other text ends in ERROR.
					if(strResult.equals("0"))
					{
						registHandler.sendEmptyMessage(SUCCESS);
					}
					else
					{	
						registHandler.sendEmptyMessage(ERROR);	
					}
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					// An I/O failure is reported the same way as a rejected registration, so the
					// progress dialog is still dismissed.
					registHandler.sendEmptyMessage(ERROR);	
				}
			}

		});
		
		thread.start();
	}

	//验证信息的完整性
	private void validateForm(String username,String password,String confirmpassword,
		String realname,String IDnumber,String phonenumber,String email,String address)
	{
		// Each failed check appends one line, and later checks still run, so the user sees every
		// problem at once. For example, an empty username with mismatched passwords yields two
		// lines.
		suggest=new StringBuilder();
		
		if(username.length()<1)
		{
			suggest.append("用户名不能为空\n");
		}
		// Only a minimum of 6 characters is enforced; there is no upper limit.
		if(password.length()<6)
		{
			suggest.append("密码长度不符合要求\n");
		}
		if(!password.equals(confirmpassword))
		{
			suggest.append("两次输入密码不一致\n");
		}
		// A name must be non-empty and consist only of ideographs in U+4E00 to U+9FA5. The else-if
		// keeps an empty name from producing a second message.
		if(realname.length()<1){
			suggest.append("真实姓名不能为空\n");
		}
		else if(!isChinese(realname))
		{
			suggest.append("请输入正确的名字\n");
		}		
		// The length check comes first because isNumeric takes the first 17 characters and needs
		// at least that many.
		if(IDnumber.length()!=18)
		{
			suggest.append("身份证号长度不符合要求\n");
		}
		else if(!isNumeric(IDnumber))
		{
			suggest.append("请输入正确的身份证号\n");
		}
		// Only the length of the phone number is checked, not its characters.
		if(phonenumber.length()!=11)
		{
			suggest.append("请输入正确的手机号码\n");
		}
		if(!EmailFormat(email)||email.length()<1)
		{
			suggest.append("请输入正确的邮箱\n");
		}
		if(address.length()<1)
		{
			suggest.append("请输入正确的居住区县");
		}
		
		if(suggest.length()>0)
		{
			// A trailing newline is cut before display so the toast has no blank last line; the
			// address message has no newline to cut.
			Toast.makeText(ActivityRegist.this,
					suggest.charAt(suggest.length()-1)=='\n' ? suggest.subSequence(0, (suggest.length()-1)) : suggest, Toast.LENGTH_LONG).show();
		}
	}
	
	//是否为数字的验证
	public boolean isNumeric(String str)
	{
		//身份证第十八位可以为x
		String str2=str.substring(0, 17);
		// matches() with [0-9]* requires every one of the first 17 characters to be a digit. For
		// example, an 18-character ID ending in X passes, because the last character is never
		// tested.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str2);
		return isNum.matches();
	}
	
	//判断中文名字
	private boolean isChinese(String str)
	{
		// Each character is tested on its own, and the loop returns false at the first miss. An
		// empty string returns true, which validateForm avoids by checking the length first.
		char[] ch = str.toCharArray();
		boolean[] b=new boolean[ch.length];
		for(int i=0;i<ch.length;i++)
		{
			b[i] = String.valueOf(ch[i]).matches("[\u4E00-\u9FA5]");
			if(!b[i]) return false;
		}		
		return true;
	}
	
	// 判断Email地址的合法性  
    private boolean EmailFormat(String email)  
    {  
        Pattern p =  
	        Pattern	.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");  
        Matcher mc = p.matcher(email);  
        
        return mc.matches();  
    }	

	// 退出客户端  
    private void exitClient()   
    {  
        // Finishes every non-null activity in the shared list, this one included; finish only
        // schedules destruction, so onDestroy removes entries after this loop.
        for (int i = 0; i < activityList.size(); i++)   
        {  
            if (activityList.get(i) != null)   
            {  
            	activityList.get(i).finish();  
            }  
        }  
    }

	//选择照相机或者相册中的照片   
	private void showPicDialog(String title,String s1,String s2)
	{		
		// 新图片从原角度开始旋转
		degree=0;
		// Resetting degree just above makes each newly chosen picture start unrotated in the
		// rotation dialog.
		Context dialogContext = new ContextThemeWrapper(ActivityRegist.this,R.style.CustomDialogTheme);
		String[] stringItems = {s1,s2,"取消"};  
		ListAdapter adapter = new ArrayAdapter<String>
										(dialogContext,android.R.layout.simple_list_item_1, stringItems);  
		final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);  
		builder.setTitle(""+title);  
            
		// No item is preselected (-1), and the dialog is dismissed before acting on the choice;
		// the third item, cancel, falls to the default branch.
		builder.setSingleChoiceItems(adapter,-1, new DialogInterface.OnClickListener()   
		{  
			@Override  
			public void onClick(DialogInterface dialog, int which)
			{  					
				dialog.dismiss();
				switch (which) 
				{
					case 0:
						// Capture needs mounted external storage, because the photo is written to
						// a file in PHOTO_DIR.
						if(isSDCardExit)
						{
							Intent take_intent = 
							new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							//存放照片的文件夹
							PHOTO_DIR.mkdirs();
							//照片命名
							capturefile=new File(PHOTO_DIR,getPhotoFileName());
							
							//为了避免重启activity后获得不到照片文件，先保存照片的路径
							SharedPreferences sp = getSharedPreferences("photo",MODE_PRIVATE);
					        SharedPreferences.Editor editor = sp.edit();
					        // commit writes synchronously, so the path is stored before the camera
					        // starts and onActivityResult can read it back even if capturefile was
					        // lost.
					        editor.putString("picpath", capturefile.getAbsolutePath()).commit();
					        
							// With EXTRA_OUTPUT the camera writes the image to capturefile, so the
							// result is read from that file rather than from the returned intent.
							take_intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(capturefile));
							startActivityForResult(take_intent,REQUEST_CODE_TAKE_PIC);

						}
						else{
		        			Toast.makeText(ActivityRegist.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
		        		}
						
						break;
					case 1:
						Intent select_intent = new Intent();

						select_intent.setType("image/*");
						select_intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(select_intent,REQUEST_CODE_SELECT_PIC);
						break;

					default:
						break;
				}
			}   
		});
		
		builder.create().show();
	}	
	
	//自定义照片名
	private String getPhotoFileName() 
	{
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is a literal prefix followed by a timestamp to the second plus .jpg, so
		// two captures within one second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results are ignored, so the previous photo stays in place.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) 
			{
			case REQUEST_CODE_TAKE_PIC://拍照一张图片
				//保存好照片的路径后再获取
				SharedPreferences sp =  getSharedPreferences("photo",MODE_PRIVATE);
				// The default is the literal text "null", used only when no path was ever saved.
				String ppath  = sp.getString("picpath","null");
				
				getTmppic(ppath);
				
				break;
			case REQUEST_CODE_SELECT_PIC://选择一张图片
				Uri uri = data.getData();
                // Only file and content URIs yield a path; any other scheme leaves path_selectPic
                // holding its previous value.
                String scheme = uri.getScheme();
                if (scheme.equalsIgnoreCase("file")) 
                {
                	path_selectPic=uri.getPath();
                }
                else if (scheme.equalsIgnoreCase("content"))
                {
                  // For content URIs the file path is read from the MediaStore DATA column of the
                  // first row.
                  Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},null, null, null);
                  cursor.moveToFirst();
                  path_selectPic=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                  cursor.close();
                }
                // The path is checked before decoding, so a non-image choice only shows a toast.
                if (MediaFile.isImageFileType(path_selectPic))
                {
                	getTmppic(path_selectPic);
                }
                else{
                	Toast.makeText(this, "请选择图片文件", Toast.LENGTH_SHORT).show();
                }
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Running rotation in degrees that circleRight and circleLeft apply to tmppic.
	 */
	private int degree=0;
	/**
	 * tmppic is the decoded, unrotated picture written by getTmppic's worker; finalpic is the
	 * version that is shown and uploaded.
	 */
	private Bitmap tmppic;
	private Bitmap finalpic;
	private Dialog rotationDialog;
	/**
	 * Created while the activity is constructed, so its messages run on the main thread, where the
	 * views and dialogs may be touched.
	 */
	private Handler registHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==SUCCESS){
				dialog.dismiss();
				
				//记录用户名和密码，自动登录
				SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("username", edit_username.getText().toString());
				editor.putString("password",edit_password.getText().toString()).commit();

				Intent intent = new Intent(ActivityRegist.this, ActivityUserHome.class);
				startActivity(intent);
				// Starts the user home screen first, then finishes every activity in activityList,
				// so this screen closes too.
				exitClient();
			}
			else if(msg.what==ERROR){
				dialog.dismiss();
				Toast.makeText(ActivityRegist.this, "注册失败", Toast.LENGTH_LONG).show();
			}
		}		
	};
	
	/**
	 * Runs on the main thread once getTmppic's worker has set tmppic. It resets finalpic to the
	 * unrotated picture and opens the rotation dialog, which setParams sizes to the screen width
	 * and the height below the status bar.
	 */
	private Handler picHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			dialog.dismiss();			
      		finalpic=tmppic;

      		rotationDialog = new Dialog(ActivityRegist.this,R.style.RotationDialog);

      		rotationDialog.setContentView(R.layout.rotationphoto);
      		WindowManager.LayoutParams lay=rotationDialog.getWindow().getAttributes();

      		ActivityRegist.this.setParams(lay);

      		rotationDialog.show();
      		final ImageView rotation_img=(ImageView)rotationDialog.findViewById(R.id.rotationphoto_img);
 
      		rotation_img.setImageBitmap(finalpic);  
      		 
      		 Button btn_right = (Button)rotationDialog.findViewById(R.id.rotationphoto_right);
      		 btn_right.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				// Each press rotates the original tmppic by the running total rather than rotating
				// finalpic again. For example, two right presses give 180, and one left press
				// after that gives 90.
				finalpic=circleRight(tmppic);
          		rotation_img.setImageBitmap(finalpic);  						
			}
      		 });
      		 
      		 Button btn_left = (Button)rotationDialog.findViewById(R.id.rotationphoto_left);
      		 btn_left.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				finalpic=circleLeft(tmppic);
          		rotation_img.setImageBitmap(finalpic);  						
			}
      		 });
      		 
      		 Button btn_ok = (Button)rotationDialog.findViewById(R.id.rotationphoto_ok);
      		 btn_ok.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
          		// The placeholder background is cleared so only the chosen photo shows.
          		img_photo.setBackgroundDrawable(null);  
          		img_photo.setImageBitmap(finalpic);
          		rotationDialog.dismiss();	
			}
      		 });
      		 Button btn_cancel = (Button)rotationDialog.findViewById(R.id.rotationphoto_cancel);
      		 btn_cancel.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
          		// Cancel performs the same steps as confirm, so the rotation currently showing is
          		// kept either way.
          		img_photo.setBackgroundDrawable(null);  
          		img_photo.setImageBitmap(finalpic);
          		rotationDialog.dismiss();	
			}
      		 });
      		}
      	};
	
	private void getTmppic(final String path)
	{
		// The progress dialog is indeterminate and cancelable; picHandler dismisses it once
		// decoding finishes.
		dialog = ProgressDialog.show(this,null,"请稍侯...",true,true);				
		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					// tmppic is read only in picHandler, after the message below has been sent.
					tmppic=decodeBitmap(path);

					picHandler.sendEmptyMessage(0);
				}
				catch(Exception e){
					
				}
				
			}
		});
		
		thread.start();
	}
	
	//对图片进行解码用于显示
	private Bitmap decodeBitmap(String path)
	{
		BitmapFactory.Options op = new BitmapFactory.Options();
		// The first pass reads only the dimensions into op, without allocating pixels.
		op.inJustDecodeBounds = true;
		//此时返回的bm为空  
		Bitmap bm = BitmapFactory.decodeFile(path, op);		
		// The pixel count decides the sample factor. For example, 1000x800 is 800,000 pixels,
		// above 480,000 and at most 1,080,000, so inSampleSize becomes 2. Images of 120,000 pixels
		// or fewer keep the default and decode at full size.
		int ffsize=op.outHeight*op.outWidth;
		//图片解码的密度  
		if(ffsize>120*1000&&ffsize<=120*4*1000){
			op.inSampleSize=1;
		}
		else if(ffsize>120*4*1000&&ffsize<=270*4*1000){
			op.inSampleSize=2;
		}
		else if(ffsize>270*4*1000&&ffsize<=480*4*1000){
			op.inSampleSize=3;
		}
		else if(ffsize>480*4*1000&&ffsize<=750*4*1000){
			op.inSampleSize=4;
		}
		else if(ffsize>750*4*1000&&ffsize<=1080*4*1000){
			op.inSampleSize=5;
		}
		else if(ffsize>1080*4*1000&&ffsize<=1410*4*1000){
			op.inSampleSize=6;
		}
		else if(ffsize>1410*4*1000&&ffsize<=1920*4*1000){
			op.inSampleSize=7;
		}
		else if(ffsize>1920*4*1000&&ffsize<=2430*4*1000){
			op.inSampleSize=8;
		}
		else if(ffsize>2430*4*1000&&ffsize<=3000*4*1000){
			op.inSampleSize=9;
		}
		//更大的图片按同样的比例继续缩小
		else if(ffsize>3000*4*1000){
			// Above 12,000,000 pixels the factor is the square root of the count divided by
			// 120,000. For example, a 4000x4000 image gives sqrt(133.3), which truncates to 11.
			op.inSampleSize=(int)Math.sqrt(ffsize/120000.0);
		}
	  
	   //当inJustDecodeBounds设为false的时候才会真正的解码位图 
		op.inJustDecodeBounds = false;
		// The second pass decodes the pixels using the inSampleSize chosen above.
		bm = BitmapFactory.decodeFile(path, op); 

		return bm;
	}
	
	private void setParams(WindowManager.LayoutParams lay){
		//测试窗口的宽度和高度          
        DisplayMetrics dm = new DisplayMetrics();           
        getWindowManager().getDefaultDisplay().getMetrics(dm);           
        Rect rect= new Rect();          
        View view = getWindow().getDecorView();           
        view.getWindowVisibleDisplayFrame(rect);           
        
        // The top of the visible frame is taken as the status bar height, with 38 pixels used when
        // it reads 0. For example, heightPixels 1920 with top 72 gives a height of 1848.
        int statusBarHeight=rect.top;           
        if(statusBarHeight==0){               
             statusBarHeight=38;           
        }      
        int contentViewHeight = dm.heightPixels-statusBarHeight;          
		lay.height=contentViewHeight;
		lay.width=dm.widthPixels;		
	}
	
	//图片向右旋转
	private Bitmap circleRight(Bitmap bmp)
	{
		Bitmap resizeBmp;
		//获得图片的宽，高  
        int bmpWidth=bmp.getWidth();  
        int bmpHeight=bmp.getHeight();  
        //任意旋转图片
       Matrix matrix = new Matrix();  
        //设置旋转角度90,180,270  
       degree=degree+90;
       // degree is shared with circleLeft and is never wrapped, so repeated presses reach 360, 450
       // and so on, which rotate the same as 0 and 90.
       matrix.postRotate(degree);
        // Returns a new filtered bitmap; its width and height swap at 90 and 270 degrees.
        resizeBmp = Bitmap.createBitmap(bmp,0,0,bmpWidth,bmpHeight,matrix,true);
		return resizeBmp;
	}
	
	//图片向左旋转
	private Bitmap circleLeft(Bitmap bmp)
	{
		Bitmap resizeBmp;
		//获得图片的宽，高  
        int bmpWidth=bmp.getWidth();  
        int bmpHeight=bmp.getHeight();  
        //任意旋转图片
       Matrix matrix = new Matrix();  
        //设置旋转角度90,180,270  
       degree=degree-90;
       // Subtracts 90 instead, so one left press from 0 gives -90, which rotates the same as 270.
       matrix.postRotate(degree);
        resizeBmp = Bitmap.createBitmap(bmp,0,0,bmpWidth,bmpHeight,matrix,true);
		return resizeBmp;
	}
	
	//定位
	private LocationManagerProxy locationManager=null;
	/**
	 * Boxed so that null means no fix yet; the complete button checks both values before adding
	 * coordinates.
	 */
	private Double geoLat;
    private Double geoLng;

	private Map<String,String> txts=new HashMap<String,String>();
	/**
	 * Kept as fields so the button handler fills them and RegistUpload's worker thread reads them.
	 */
	private Map<String,Bitmap> bmps=new HashMap<String,Bitmap>();
	
	/**
	 * 激活定位
	 */
	public boolean enableMyLocation() {
		// result is never changed, so this method returns true.
		boolean result = true;
		Criteria cri=new Criteria();
        cri.setAccuracy(Criteria.ACCURACY_COARSE); 
        cri.setAltitudeRequired(false); 
        cri.setBearingRequired(false);
        cri.setCostAllowed(false);
        
        // Picks the best currently enabled provider for coarse accuracy, with no altitude, bearing
        // or cost required.
        String bestProvider=locationManager.getBestProvider(cri, true);
	    // Updates use a 2000 ms minimum interval and a 10 m minimum distance.
	    locationManager.requestLocationUpdates(
	    		bestProvider, 2000, 10, ActivityRegist.this);
	    return result;
	}

	/**
	 * 禁用定位
	 */
	public void disableMyLocation() {
		locationManager.removeUpdates(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location is requested each time the screen comes forward and stopped again in onPause.
		enableMyLocation();
	}

	@Override
	protected void onPause() {
		disableMyLocation();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removes updates and releases the proxy; the field is set to null afterwards.
		if (locationManager != null) {
			/**
			 * 移除定位请求
			 */
			locationManager.removeUpdates(this);
			/**
			 * 销毁定位
			 */
			locationManager.destory();
		}
		locationManager = null;
		// Leaves the shared list so exitClient does not reach this destroyed screen.
		activityList.remove(this);
		super.onDestroy();
	}
	

	/**
	 * Provider and status changes need no handling here; only fixes are used.
	 */
	@Override
	public void onProviderDisabled(String arg0) {
			
	}

	@Override
	public void onProviderEnabled(String arg0) {
		
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}

	@Override
	public void onLocationChanged(Location location)
	{
		if (location != null) 
		{
			geoLat = location.getLatitude();
            geoLng = location.getLongitude();
            
            System.out.println(geoLat+","+geoLng);

            // The first non-null fix is kept and updates stop, so the coordinates stay fixed until
            // onResume requests new ones.
            disableMyLocation();
		}
	}
}
