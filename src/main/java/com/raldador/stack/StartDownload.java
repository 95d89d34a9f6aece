/*
 * Downloads the image files for a question stack while a sponsor banner and a non-cancelable
 * progress dialog are on screen, then opens ViewImageAndAnswer. onCreate reads the intent extras
 * and preferences and calls startDownload. That method reads every row from
 * DBAdapter.getAllQuestion and runs a background thread that requests each row's image. The thread
 * posts progress text through statusHandler and ends by sending message 11 or 12 to handler, which
 * closes the cursor and database. Message 11 leads straight to ViewImageAndAnswer; message 12
 * first shows a popup saying all images of the chosen kind are downloaded. An "AddStack" extra
 * switches to the add-to-stack path, which asks Parsing whether everything of that kind is already
 * downloaded.
 */
package com.raldador.stack;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldador.R;
import com.raldador.derminrev.DBAdapter;
import com.raldador.derminrev.Parsing;
import com.raldador.derminrev.ViewImageAndAnswer;
import com.raldador.utils.AlertMessages;
import com.raldador.utils.Constant;
import com.raldador.utils.MenuInflate;
import com.raldador.utils.Utils;

import java.io.File;
import java.net.URLEncoder;

public class StartDownload extends MenuInflate {

    private Dialog dilog;
    private Dialog dilogPop;
    private TextView txtName;
    private TextView txtDownloadStatus;
    private TextView txtClickNewText;
    private Button buttonClosePop;
    private DBAdapter dba;
    private Cursor cursor;
    private Bundle bundSelect;
    private LinearLayout llHeaderBackground;
    private LinearLayout imgSponsor;
    private Parsing parsing;

    private Bundle CheckBund;
    /**
     * Static, so every instance shares it; setSponsor shows the sponsor1 banners when it is true
     * and the sponsor2 banners otherwise.
     */
    public static boolean isDerm = false;
    /**
     * Image count taken from the "AddStack" extra; it is compared with imageResponceSize to decide
     * whether to skip downloading.
     */
    private int existNumberOfImages;
    /**
     * Popup text, set only on the add-to-stack path.
     */
    private String msgAboutImages = "";
    private String dialogText;
    private String allImagesDownload = "false";

    private SharedPreferences app_prefns;
    private String deviceId = "";
    private String userId = "";
    private Boolean isDownlodedDermpath = false;
    private String isDownlodedDermpathImages;
    private Boolean allImageDownload = false;
    private Boolean IsDD;
    private int clinical;
    static int menuAnchorId = R.id.llHeaderBackground;
    private int isDermpath, numberofImages, selectStack, isDownloded, imageResponceSize;
    private AlertMessages messages = new AlertMessages(this);
    /**
     * Created during activity construction on the main thread, so runnables posted to it update
     * the dialog there.
     */
    private Handler statusHandler = new Handler();
    private int downloadedImage = 0;
    private int countImage = 0;
    /**
     * Written by the download thread and read by runnables posted to statusHandler, so the dialog
     * can show a later value than the one current when the runnable was posted.
     */
    private int progress = 0;

    public StartDownload() {
        super(menuAnchorId);
    }

    public StartDownload(int menuAnchorId) {
        super(menuAnchorId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sponsor);
        bundSelect = new Bundle();
        CheckBund = new Bundle();
        parsing = new Parsing(this);
        bundSelect = getIntent().getExtras();
        app_prefns = PreferenceManager.getDefaultSharedPreferences(this);
        deviceId = app_prefns.getString("deviceId", "");
        userId = app_prefns.getString("userid", "");

        // The "AddStack" key marks the add-to-stack mode. Without it the numeric fields keep their
        // default of 0.
        if (this.getIntent().getExtras().containsKey("AddStack")) {
            this.existNumberOfImages = bundSelect.getInt("AddStack");
            this.imageResponceSize = bundSelect.getInt("imageResponceSize");
            this.numberofImages = bundSelect.getInt("numberofImages");
            this.isDermpath = bundSelect.getInt("isDermpath");
            this.clinical = bundSelect.getInt("clinical");
        }

        llHeaderBackground = (LinearLayout) findViewById(R.id.llHeaderBackground);
        imgSponsor = (LinearLayout) findViewById(R.id.imgSponsor);
        // Sets the banner for the orientation the activity starts in; onConfigurationChanged only
        // covers later changes.
        boolean isLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        setSponsor(isLandscape);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dilog = new Dialog(StartDownload.this, R.style.FullHeightDialog);
        // Not cancelable, so back cannot dismiss the progress dialog during a download.
        dilog.setCancelable(false);
        dilog.setContentView(R.layout.custome);

        txtName = (TextView) dilog.findViewById(R.id.txtDialog);
        // dialogText has not been assigned at this point; startDownload sets the real text before
        // showing the dialog.
        txtName.setText(dialogText);

        dba = new DBAdapter(StartDownload.this);
        startDownload();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            System.out.println("in landscape");
            llHeaderBackground.setBackgroundResource(R.drawable.header_landscape);
            setSponsor(true);
        } else {
            System.out.println("in portraite");
            llHeaderBackground.setBackgroundResource(R.drawable.header);
            setSponsor(false);
        }
    }

    /**
     * Chooses one of four banner drawables from the orientation and isDerm.
     */
    private void setSponsor(boolean isLandscape) {
		if (isLandscape) {
			if(isDerm)
				imgSponsor.setBackgroundResource(R.drawable.sponsor1_landscape);
			else
				imgSponsor.setBackgroundResource(R.drawable.sponsor2_landscape);
		} else {
			if(isDerm)
				imgSponsor.setBackgroundResource(R.drawable.sponsor1);
			else
				imgSponsor.setBackgroundResource(R.drawable.sponsor2);
		}
    }

    public void startDownload() {

        // When offline only a network alert appears; no dialog, cursor or thread is created.
        if (Utils.isOnline(StartDownload.this)) {
            this.dba.open();
            this.dba.lastdate();
            // Column 2 of each row holds the stored image path used for both the download URL and
            // the local name.
            this.cursor = dba.getAllQuestion();
            this.cursor.moveToFirst();
            this.createDirectoryInSDCard();
            dilog.show();
            // The first text is "Loading Images 0 of N", where N is the number of rows.
            dialogText = "Loading Images 0 of " + cursor.getCount();
            txtName.setText(dialogText);
            
            //Instantiate the Runnable class to perform it in the Thread.
            Runnable runnable=new Runnable(){
    			@Override
    			public void run() {
    			getWindow().makeActive();
    			String imgName;
    			// New-stack path: every row is requested in order, then message 11 is sent.
    			if (!getIntent().getExtras().containsKey("AddStack")) {
    				for (int i = 0; i < cursor.getCount(); i++) {
    					// One-based for display: at i = 0 the dialog reads "Downloading 1 of N".
    					progress = i + 1;
    					cursor.moveToPosition(i);
    					String imageName = cursor.getString(2).toString().trim();
    					// The local name drops the first three characters of the trimmed path, so
    					// a stored value shorter than three characters would throw.
    					imgName = imageName.substring(3).toString();
    					statusHandler.post(new Runnable() {
    						
    						@Override
    						public void run() {
    							dialogText = "Downloading "+progress+" of " + cursor.getCount() +getString(R.string.downloadDialogMsg);
    							txtName.setText(dialogText);
    						}
    					});
    					
    					// The URL is DOWNLOAD_IMAGE_PATH followed by the URL-encoded trimmed path;
    					// the second argument is the local name.
    					Utils.downloadImageAsync(
    							Constant.DOWNLOAD_IMAGE_PATH+ URLEncoder.encode(cursor.getString(2).toString().trim()), imgName);
    					System.out.println(imgName + ":::" + i);
    				} // end for loop
    				
    				//Performed by task after successful completion.
    				handler.sendEmptyMessage(11);
    			} else {
    				// Checking whether all images of the chosen kind are already downloaded
    				if (isDermpath == 1 && clinical == 0) {
    					// The three isDermpath/clinical pairs make the same call and differ only
    					// in the message. Any other pair, such as both 1, leaves allImageDownload
    					// false. An exception leaves the flag at its earlier value and the message
    					// unchanged.
    					try {
    						allImageDownload = parsing.AllImagesDownloaded(userId, deviceId, isDermpath, clinical);
    						if (allImageDownload)
    							msgAboutImages = "You've downloaded all dermpath images, you can still download more kodachrome images.";
    						else
    							msgAboutImages = "";
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    				} else if (isDermpath == 0 && clinical == 0) {
    					try {
    						allImageDownload = parsing.AllImagesDownloaded(userId, deviceId, isDermpath, clinical);
    						if (allImageDownload)
    							msgAboutImages = "You've downloaded all available images into your stack.We'll be adding more soon.";
    						else
    							msgAboutImages = "";
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    				} else if (clinical == 1 && isDermpath == 0) {
    					try {
    						allImageDownload = parsing.AllImagesDownloaded(userId, deviceId, isDermpath, clinical);
    						if (allImageDownload)
    							msgAboutImages = "You've downloaded all clinical images, you can still download more kodachrome images.";
    						else
    							msgAboutImages = "";
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    				}
    				
    				// Resets the shared Utils.downloadImage field to 0 before this run's requests.
    				Utils.downloadImage = 0;
    				
    				// When the stack already holds as many images as the server reports and all
    				// are downloaded, nothing is requested and the popup is shown at once.
    				if ((existNumberOfImages == imageResponceSize)&& allImageDownload) {
    					handler.sendEmptyMessage(12);
    				} else {
    					// Images already on disk are counted so the progress text can start after
    					// them.
    					downloadedImage = countDownloadedImages(cursor);

    					// Every row is still requested, including rows whose file already exists.
    					for (int iImage = 0; iImage < cursor.getCount(); iImage++) {
    						// progress is recomputed only while it is below the row count. For
    						// example, with 10 rows, 4 files already on disk and
    						// Utils.imageDownloadCounter() returning 2, the dialog reads
    						// "Downloading 7 of 10". Once it reaches 10 it stops changing.
    						if (cursor.getCount() > progress)
    							progress = Utils.imageDownloadCounter() + downloadedImage + 1;
    						cursor.moveToPosition(iImage);
    						String ImageName = cursor.getString(2).toString().trim();
    						imgName = ImageName.substring(3).toString();
    						statusHandler.post(new Runnable() {
    							
    							@Override
    							public void run() {
    								dialogText = "Downloading "+progress+" of " + cursor.getCount() +getString(R.string.downloadDialogMsg);
    								txtName.setText(dialogText);
    							}
    						});
    						
    						Utils.downloadImageAsync(Constant.DOWNLOAD_IMAGE_PATH
    								+ URLEncoder.encode(cursor.getString(2).toString().trim()), imgName);
    						System.out.println(imgName + ":::" + iImage);
    					}
    					// 12 shows the all-downloaded popup before moving on; 11 goes straight to
    					// ViewImageAndAnswer.
    					if (allImageDownload){
    						// This message send data to display the popup.
    						handler.sendEmptyMessage(12);
    					}else {
    						handler.sendEmptyMessage(11);
    					}
    				}
    			}
    		}
    		};
            new Thread(runnable).start();
        } else {
            messages.showNetworkAlert("Please check your internet connection.");
        }
    }
    
    
    /**Handler To receive message when thread last execution step is completed.**/
    private Handler handler = new Handler() {
        // Built on the main thread, so handleMessage runs there and may touch dialogs and start
        // activities.
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog closes for every message code, including 0.
            dilog.dismiss();

            System.out.println("In Handler : " + msg.what);
            

        // The thread in this class sends only 11 and 12, and both close the cursor and database
        // before leaving. Code 1 restarts the download, any other non-zero code shows the network
        // alert, and 0 does nothing more.
        if(msg.what==11){
			cursor.close();
			dba.close();
			listDisplay();
		}else if (msg.what==1) {
			startDownload();
        }else if (msg.what==12) {
			cursor.close();
			dba.close();
			displayDermpathImageDownloaded();
        }
        else if(msg.what!=0){
        	messages.showNetworkAlert("Please check your internet connection.");
		}
    }
    };
    
    
    /**To check weather image path directory is present on disk or not.
     * If directory is not present it will be created**/
    private boolean createDirectoryInSDCard() {
        // Returns true only when the directory was missing and mkdirs was called; the result of
        // mkdirs itself is not checked.
        boolean isDirCreated = false;
        File dirPath = new File(Constant.DEFAULT_APP_DIRECTORY);
        if (!dirPath.exists()) {
            dirPath.mkdirs();
            isDirCreated = true;
            System.out.println("Directory is created.");
        }
        return isDirCreated;
    }

    
    /** Opens ViewImageAndAnswer to reuse the stack */
    protected void listDisplay() {
        // Only the "ReuseStack" marker is passed on; the extras this activity received are not
        // forwarded.
        getWindow().makeActive();
        final Intent intent = new Intent(StartDownload.this,ViewImageAndAnswer.class);
        CheckBund.putString("ReuseStack", "ReuseStack");
        intent.putExtras(CheckBund);
        finish();
        startActivity(intent);
    }


    
    /** Counts how many of the cursor's images already exist on disk; the count accumulates in countImage **/
    public int countDownloadedImages(Cursor cursor) {
        // Looks inside DEFAULT_APP_DIRECTORY for the URL-encoded form of each local name. For
        // example, 10 rows with 4 matching files add 4 to countImage.
        File f;
        for (int j = 0; j < cursor.getCount(); j++) {
            cursor.moveToPosition(j);
            String imageName = cursor.getString(2).toString().trim();
            String imgName = imageName.substring(3).toString();
            f = new File(Constant.DEFAULT_APP_DIRECTORY + File.separator + URLEncoder.encode(imgName));
            if (f.exists()) {
                countImage++;
            }
        }
        return countImage;
    }

    /** This function displays the pop up message given when all images of the chosen kind are downloaded **/
    public void displayDermpathImageDownloaded() {
        // Both places that send message 12 do so only when allImageDownload is true, so this check
        // passes on that path.
        if (allImageDownload) {
            dilogPop = new Dialog(StartDownload.this, android.R.style.Theme_NoTitleBar_Fullscreen);
            dilogPop.setContentView(R.layout.customepopup);

            txtDownloadStatus = (TextView) dilogPop.findViewById(R.id.txtPopMsgDownloded);
            buttonClosePop = (Button) dilogPop.findViewById(R.id.btnCloseAllDermImageDownloded);
            txtDownloadStatus.setText(msgAboutImages);
            dilogPop.show();
            // Closing the popup leads to the same ViewImageAndAnswer screen that listDisplay
            // opens, with the same "ReuseStack" extra.
            buttonClosePop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dilogPop.dismiss();
                    final Intent intent = new Intent(StartDownload.this,ViewImageAndAnswer.class);
                    CheckBund.putString("ReuseStack", "ReuseStack");
                    intent.putExtras(CheckBund);
                    finish();
                    startActivity(intent);

                }
            });

        }

    }

}
