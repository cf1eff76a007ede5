/*
 * Runs the main screen, which waits for a dAuth peer to connect and then serves that peer's
 * requests through HFDAuthManager's network controller. onCreate builds the views and configures
 * the manager. onResume starts the manager once camera and storage permissions are granted. The
 * listener callbacks switch the screen between its waiting and connected states, and
 * onMessageReceive hands each message to processMessage on a background thread. processMessage
 * parses "COMMAND;arg,arg" text to upload local photos, download and save files, or open links,
 * sharing mPhotoList and mPhotoUrlMap between those commands.
 */
package com.obrevio.takeout;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.dauth.HFDAuthManager;
import com.obrevio.dauth.IHFDAuthManagerListener;
import com.obrevio.dauth.exception.HFBaseException;
import com.obrevio.dauth.type.HFDAuthManagerMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class TakeOutMainActivity extends Activity implements IHFDAuthManagerListener {
    /**
     * When false, onCreate hides the key and queue text views and onColorQueueChanged returns at
     * once; the boxed Boolean is unboxed by the == false comparisons.
     */
    public static final Boolean LOG_COLOR = false; //색상 로그 ON/OFF

    /**
     * Set to the id passed to authConnected, and reset to an empty string by authDisconnected and
     * by the disconnect button.
     */
    private String mConnectionId;

    /**
     * Milliseconds the image popup stays visible; openImagePopup's helper thread sleeps this long
     * before hiding it.
     */
    public static final int POPUP_DURATION = 2000; //팝업 생성 시간 설정

    private ImageView mImageView;          //이미지 별 이미지 출력 뷰
    private TextView mTextViewKey;         //더미

    /**
     * Static so that the static receive thread in runUdpServer can post text to it.
     */
    private static TextView mTextViewUdpMsg;

    private TextView mTextViewQueue;       //더미

    private TextView mTextViewWifiIPAddress;

    private ImageButton mImageButtonListOpen; //파일 리스트 보여주기 버튼

    private ImageView mImageViewDisconnect; //연결 끊기 버튼

    private LinearLayout mPopupView;     //팝업뷰
    private ImageView mPopupImageView;   //팝업 이미지 뷰
    private TextView mPopupTextView;     //팝업 텍스트 뷰

    private ProgressBar mProgressBar;    //프로그래스바

    private boolean mIsConnected;  // dAuth가 연결되어있는 경우 True
    private boolean mIsWifi;

    /**
     * Filled by the UPTHUMB branch with each URL returned by uploadFile; UPIMG looks up its first
     * argument here, so it only works for files already uploaded as thumbnails.
     */
    private HashMap<String, String> mPhotoUrlMap = new HashMap<String, String>(); //업로드 URL -> 로컬 파일 경로
    /**
     * Replaced as a whole by startDauth's worker thread with at most 20 MediaStore paths; UPTHUMB
     * pages through it by index.
     */
    private ArrayList<String> mPhotoList = new ArrayList<String>();      //로컬에 있는 이미지 파일 리스트

    /**
     * Both request codes are matched in onRequestPermissionsResult, where a denial of either one
     * finishes the activity.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    private static final int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 200;

    private static final String API_KEY="YOUR_API_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getWindow().setFormat(PixelFormat.RGBA_8888);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //화면 켜짐 유지 설정

        mImageView = findViewById(R.id.imageView1);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mTextViewQueue = findViewById(R.id.textViewQueue);
        mTextViewKey = findViewById(R.id.textViewKey);

        mPopupView = findViewById(R.id.popupView);
        mPopupImageView = findViewById(R.id.popupImageView);
        mPopupTextView = findViewById(R.id.popupTextView);
        mPopupView.setVisibility(View.INVISIBLE); //초기 팝업 화면에 출력되지 않음
        mProgressBar = findViewById(R.id.progressBar1);
        mImageViewDisconnect = findViewById(R.id.buttonDisconnect);

        // Stops the current session and starts it again so the manager goes back to waiting for a
        // peer; unlike authDisconnected, this handler does not switch to the waiting screen.
        mImageViewDisconnect.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                HFDAuthManager.getInstance().stop();  // 기존 연결 클로즈.
                mIsConnected = false;
                mConnectionId = "";
                HFDAuthManager.getInstance().start(); //다시 연결 대기상태로 message 보냄.
            }

        });

        mImageButtonListOpen = findViewById(R.id.imageButtonListOpen);
        mImageButtonListOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(TakeOutMainActivity.this, FileListActivity.class);
                startActivity(myIntent);
            }
        });

        //DAuthManager의 초기화 및 설정
        try {
            // Configures the singleton with this activity as listener, the API key and the
            // container view it draws into; a build failure is only printed and onCreate carries
            // on.
            HFDAuthManager.initialize(getBaseContext(), this)
                    .apikey(API_KEY)
                    .into(findViewById(R.id.surface_container))
                    .debug()
                    .build();
        } catch (HFBaseException e) {
            e.printStackTrace();
        }

        if (LOG_COLOR == false) {
            mTextViewKey.setVisibility(View.INVISIBLE);
            mTextViewQueue.setVisibility(View.INVISIBLE);
        }

        // Only shows the waiting screen and loads the photo list; the manager itself is started in
        // onResume once permissions pass.
        startDauth();
    }

    /**
     * Asks for one missing permission at a time, camera first, and returns false while any is
     * missing so onResume skips starting the manager. The permission dialog pauses the activity,
     * so the next onResume checks again and then asks for storage.
     */
    private boolean permissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
            return false;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * Waits one second on a new thread, posts the waiting screen to the UI thread, then loads the
     * photo list on the worker thread.
     */
    private void startDauth() {
        //Dauth 시작
        new Thread(new Runnable() {
            public void run() {
                try {
                    // An interrupt is ignored and the thread simply proceeds early.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.bgwaiting, options);
                        mImageView.setImageBitmap(bm);
                        mProgressBar.setVisibility(View.VISIBLE);
                        mImageViewDisconnect.setVisibility(View.GONE);
                        mImageButtonListOpen.setVisibility(View.VISIBLE);
                    }
                });
                // Runs the MediaStore query on the worker thread rather than the UI thread; the
                // field is swapped for a new list, which message threads may read later.
                mPhotoList = getPhotoFilenameList();
                Log.v(getClass().getSimpleName(), "== photo count : " + mPhotoList.toString());
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request asks for one permission, so only grantResults[0] is checked; an empty
        // result, as when the dialog is cancelled, counts as a denial and also finishes the
        // activity.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE || requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            if (grantResults.length == 0) {
                finish();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the manager is started again each time the activity comes back
        // with both permissions held.
        if (permissions()) {
            HFDAuthManager.getInstance().start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the manager session that was configured in onCreate.
        HFDAuthManager.getInstance().finalize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    /**
     * Returns true only when the Wi-Fi network info reports a connected state.
     */
    private boolean IsWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi.isConnected()) {
            return true;
        }
        return false;
    }


    /**
     * Returns an address from the first interface that has any addresses: the only one if it has
     * one, otherwise the second in enumeration order. For example, addresses [A, B, C] give B.
     * Returns null when no interface has an address or when enumeration throws SocketException.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface networkInterface = en.nextElement();

                Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses();
                ArrayList<String> ipAddressArray = new ArrayList<String>();

                while(enumIpAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    ipAddressArray.add(inetAddress.getHostAddress());
                }

                if (!ipAddressArray.isEmpty()) {
                    if (ipAddressArray.size() == 1) {
                        return ipAddressArray.get(0);
                    } else {
                        return ipAddressArray.get(1);
                    }
                }

            }
        } catch (SocketException ex) {
            System.out.println(ex.toString());
        }
        return null;
    }

    /**
     * Shared between the receive thread and the posted runnable, which reads it when it runs, so a
     * later packet can replace the text before the earlier one is shown.
     */
    static String udpMsg = null;
    /**
     * Listens on UDP port 11000 in an endless loop and shows each datagram, decoded with the
     * platform default charset, in mTextViewUdpMsg. Any exception, including a failure to bind the
     * port, ends the loop with a single log line.
     */
    private static void runUdpServer() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try
                {
                    DatagramSocket ds = new DatagramSocket(11000);

                    while(true)
                    {
                        // A fresh 1024-byte buffer for each packet; bytes of a longer datagram
                        // beyond 1024 are discarded by the socket.
                        byte[] msg = new byte[1024];
                        DatagramPacket dp = new DatagramPacket(msg, msg.length);
                        ds.receive(dp);

                        udpMsg = new String(dp.getData(), 0, dp.getLength());
                        Bitmap imgbmp = BitmapFactory.decodeByteArray(dp.getData(), 0, dp.getLength());

                        mTextViewUdpMsg.post(new Runnable() {
                            @Override
                            public void run() {
                                mTextViewUdpMsg.setText(udpMsg);
                            }
                        });
                    }
                }catch(Exception e)
                {
                    Log.d("test", "r: Error");
                }
            }
        });
        thread.start();
    }

    /**
     * Records the connection, switches to the connected screen on the UI thread, because this
     * callback may arrive on another thread, then sends the pairing name.
     */
    @Override
    public void authConnected(String connectionId) {
        Log.d ("DAUTH_CONSOLE_TAG", "AUTH_CONNECTED: " + connectionId) ;

        mConnectionId = connectionId;
        mIsConnected = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.bgconnected, options);
                mImageView.setImageBitmap(bm);
                mProgressBar.setVisibility(View.GONE);
                mImageViewDisconnect.setVisibility(View.VISIBLE);
            }
        });

        // Called after mIsConnected is set, so the peer gets the name right after the connection
        // is recorded.
        sendDeviceName();
    }

    /**
     * Clears the connection state, then shows the waiting screen and restarts the manager on the
     * UI thread so it waits for the next peer.
     */
    @Override
    public void authDisconnected() {
        Log.v(getClass().getSimpleName(), "== authDidDisconnected");
        mIsConnected = false;
        mConnectionId = "";

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaitingScreen();
                HFDAuthManager.getInstance().start();
            }
        });
    }

    /**
     * Touches views, so callers must run it on the UI thread; unlike startDauth, it leaves the
     * file-list button as it is.
     */
    private void showWaitingScreen() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.bgwaiting, options);
        mImageView.setImageBitmap(bm);
        mProgressBar.setVisibility(View.VISIBLE);
        mImageViewDisconnect.setVisibility(View.GONE);
    }

    /**
     * Same screen reset and restart as authDisconnected, but mIsConnected and mConnectionId keep
     * their values here.
     */
    @Override
    public void requestDisconnect() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaitingScreen();
                HFDAuthManager.getInstance().start();
            }
        });
    }

    /**
     * Shows the list's toString form, e.g. "[red, blue]", and only when LOG_COLOR is on.
     */
    public void onColorQueueChanged(final ArrayList<String> colors) {

        if (LOG_COLOR == false)
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String colorString = colors.toString();
                mTextViewQueue.setText(colorString);
            }
        });

    }

    /**
     * Inserts the bitmap into MediaStore with an empty description and returns the new content URI
     * as a string, or null when the insert fails.
     */
    public String saveImageToGallary(Bitmap bm, String title)
    {
        return MediaStore.Images.Media.insertImage(
                getContentResolver(),
                bm,
                title,
                "");
    }

    /**
     * Shows the bitmap in the popup on the UI thread, and a helper thread hides the popup again
     * after POPUP_DURATION. Each call hides the popup after its own delay, whatever image is
     * showing then.
     */
    public void openImagePopup(final Bitmap bm) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mPopupView.setVisibility(View.VISIBLE);
                mPopupImageView.setImageBitmap(bm);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(TakeOutMainActivity.POPUP_DURATION);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mPopupView.setVisibility(View.INVISIBLE);

                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Builds a name from Build.MODEL plus Build.USER with spaces removed, e.g. "Pixel 4" and
     * "build" give "Pixel4build". The first email-shaped account replaces that name when one
     * exists. The name is sent as "DEVICENAME;<name>", and the method returns true only when
     * sendMessage does not throw.
     */
    public boolean sendDeviceName(){
        String deviceModel = Build.MODEL;
        String deviceUser = Build.USER;

        String deviceName = deviceModel + deviceUser;
        deviceName = deviceName.replaceAll(" ", "");

        String userAccount = getUserAccount();
        if (userAccount != null) {
            deviceName =  userAccount;
        }

        //페어링 이름 보내기
        try {
            HFDAuthManager.getInstance().getNetworkController().sendMessage("DEVICENAME;" + deviceName, 0);
            return true;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the first account name that matches Patterns.EMAIL_ADDRESS, or null when none does.
     */
    public String getUserAccount(){
        Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
        Account[] accounts = AccountManager.get(TakeOutMainActivity.this).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return null;
    }

    /**
     * Queries all external images, since the selection and sort order are empty, and collects each
     * row's DATA file path in cursor order, stopping at 20. Bucket and date are read only for
     * logging, and managedQuery leaves the cursor to the activity's lifecycle.
     */
    public ArrayList<String> getPhotoFilenameList() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DATE_TAKEN};

        Cursor imageCursor = managedQuery(uri, projection, "", null, "");
        ArrayList<String> fileNameList = new ArrayList<String>();

        if (imageCursor != null) {
            Log.v("== ListingImages", " query count=" + imageCursor.getCount());
            Log.v("", "== cursor : " + imageCursor.toString());

            if (imageCursor.moveToFirst()) {
                int bucketColumn = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int dateColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int dataColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);

                do {
                    String bucket = imageCursor.getString(bucketColumn);
                    String date = imageCursor.getString(dateColumn);
                    String filePath = imageCursor.getString(dataColumn);
                    fileNameList.add(filePath);

                    // The check follows the add, so exactly 20 paths come back when there are 20
                    // or more rows, and the 20th row is not logged.
                    if (fileNameList.size() == 20) { return fileNameList; }    //20장만 리턴

                    Log.v("== ListingImages", " bucket=" + bucket + "  date_taken=" + date);

                } while (imageCursor.moveToNext());
            }
        }

        return fileNameList;
    }

    /**
     * Reads a whole file into memory. The int cast guards the size: a 3 GB file has length
     * 3221225472, which casts to a negative int that differs from the long, so it throws. The file
     * is closed in the finally block on every path.
     */
    public static byte[] readFile(File file) throws IOException {
        // Open file
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            // Get and check length
            long longlength = f.length();
            int length = (int) longlength;
            if (length != longlength)
                throw new IOException("File size >= 2 GB");
            // Read file and return data
            byte[] data = new byte[length];
            f.readFully(data);
            return data;
        } finally {
            f.close();
        }
    }

    @Override
    public void onMessageReceive(final int messageCount) {
        // Fetches the pending messages on the callback thread; messageCount is not used.
        final ArrayList<HFDAuthManagerMessage>  messageArray = HFDAuthManager.getInstance().getNetworkController().getMessage();

        // The worker thread keeps uploads and downloads off the callback thread. Any message whose
        // text contains "UPTHUMB" is skipped here and never reaches processMessage.
        Thread receiveThread = new Thread(new Runnable() {
            @Override
            public void run() {

                for(HFDAuthManagerMessage message: messageArray) {
                    if (message.getMessage().contains("UPTHUMB")) {
                        continue;
                    }

                    processMessage(message);
                }
            }
        });

        receiveThread.start();
    }

    public void processMessage(HFDAuthManagerMessage originMessage){
        Log.v(getClass().getSimpleName(), "== processMessage : " + originMessage.getMessage());

        String senderConnectionId = originMessage.getSenderConnectionId();

        //parse command, arguments
        String message = originMessage.getMessage();
        String[] commandFields = message.split(";");
        String command = commandFields[0];
        ArrayList<String> arguments = new ArrayList<String>();

        // The empty delimiter set is replaced by a comma on the first nextToken(",") call and
        // stays so. Empty pieces are dropped, so "a,,b" yields [a, b].
        StringTokenizer tokenizer = new StringTokenizer(commandFields[1],"");
        while(tokenizer.hasMoreElements()){
            arguments.add(tokenizer.nextToken(","));
        }

        Log.v(getClass().getSimpleName(), "== processMessage parsed : " + command + " " + arguments.toString());


        if ("UPTHUMB".equals(command)) {
            try {
                // The arguments are the page size and a 1-based page number. Size 5, page 3 gives
                // startIdx 10 and indexes 10 to 14, stopping early at the end of mPhotoList. With
                // 20 photos, page 5 starts at 20 and uploads nothing.
                int dPageSize = Integer.parseInt(arguments.get(0));//Cnts;
                int dCurrentPage = Integer.parseInt(arguments.get(1));
                Log.v("", "== start upthumb " + dPageSize + " " + dCurrentPage);
                String uploadUrl;
                String uploadPath;
                int startIdx = (dCurrentPage-1) * dPageSize;
                for(int i=0 ; i<dPageSize; i++){
                    if(startIdx+i < mPhotoList.size()){
                        uploadPath = mPhotoList.get(startIdx+i);
                        Log.v(getClass().getSimpleName(), "== upload file : " + uploadPath);

                        // A null URL means the upload failed, and that photo is skipped. Each
                        // successful URL is recorded in mPhotoUrlMap and sent back to the
                        // requester as both the image URL and its key.
                        uploadUrl = HFDAuthManager.getInstance().getNetworkController().uploadFile(new File(uploadPath));

                        if(uploadUrl != null){
                            mPhotoUrlMap.put(uploadUrl, uploadPath);
                            HFDAuthManager.getInstance().getNetworkController().sendDownThumbImage(senderConnectionId, uploadUrl, uploadUrl);

                        }
                    }else{
                        break;
                    }
                }

            } catch(Exception e) {
                e.printStackTrace();
            }

        }else if(command.startsWith("UPIMG")) {
            Log.v("", "== start UPIMG");
            // The key is a URL that UPTHUMB sent earlier; a key not in the map is ignored without
            // a reply.
            String urlId = arguments.get(0);
            String uploadFilePath = mPhotoUrlMap.get(urlId);
            Log.v("", "== upload image key : " + urlId);
            Log.v("", "== upload image path : " + uploadFilePath);
            if (uploadFilePath == null) {
                return; // 올린 적 없는 사진
            }
            // Uploads the full file again and replies with the new URL together with the original
            // key, so the peer can match it to the thumbnail.
            String uploadedFileUrl = HFDAuthManager.getInstance().getNetworkController().uploadFile(new File(uploadFilePath));

            try {
                HFDAuthManager.getInstance().getNetworkController().sendDownImage(originMessage.getSenderConnectionId(), uploadedFileUrl, urlId);
            } catch(NullPointerException e) {
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }

        }else if("DNIMG".equals(command)){
            // The first argument is the download URL and the last is the file name; with a single
            // argument, both are the URL.
            final String downloadUrl = arguments.get(0);
            final String fileName = arguments.get(arguments.size()-1);

            // The image-or-not choice comes from the URL alone, through MimeTypeCalculator.
            if(MimeTypeCalculator.isImage(MimeTypeCalculator.calc(downloadUrl))) {
                String decodedFileName = fileName;
                try {
                    // Java always supports UTF-8, so the fallback to the raw name is not expected
                    // to run.
                    decodedFileName = URLDecoder.decode(fileName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Keeps only the final path element, e.g. "dir/sub/pic.jpg" becomes "pic.jpg".
                decodedFileName = baseFileName(decodedFileName);
                // Null on a non-200 response or any download error, and in that case nothing is
                // saved or shown.
                final Bitmap resultBmp = downloadImage(downloadUrl);
                if (resultBmp == null) {
                    return;
                }
                String[] urlSegments = downloadUrl.split("/");
                final String urlFileName = urlSegments[urlSegments.length - 1];

                HFDownloader.SaveBitmapToFileCache(resultBmp, decodedFileName, urlFileName, this);
                HFDownloader.SaveBitmapToFileLocal(resultBmp, decodedFileName, urlFileName, this);
                openImagePopup(resultBmp);
            }else{
                // Other file types are saved under the app's files/images/ directory, and the
                // toast appears only when HFDownloader returns a non-null result.
                if (HFDownloader.SaveFileToFileLocal(downloadUrl, getFilesDir()+"/images/") != null)
                    toastForFileDownload();
            }
        }
        else if("DNFILE".equals(command)) {
            // Handled the same way as DNIMG, argument for argument.
            final String downloadUrl = arguments.get(0);
            final String fileName = arguments.get(arguments.size()-1);

            if(MimeTypeCalculator.isImage(MimeTypeCalculator.calc(downloadUrl))) {
                String decodedFileName = fileName;
                try {
                    decodedFileName = URLDecoder.decode(fileName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                decodedFileName = baseFileName(decodedFileName);
                final Bitmap resultBmp = downloadImage(downloadUrl);
                if (resultBmp == null) {
                    return;
                }
                String[] urlSegments = downloadUrl.split("/");
                final String urlFileName = urlSegments[urlSegments.length - 1];

                HFDownloader.SaveBitmapToFileCache(resultBmp, decodedFileName, urlFileName, this);
                HFDownloader.SaveBitmapToFileLocal(resultBmp, decodedFileName, urlFileName, this);
                openImagePopup(resultBmp);
            }
            else{
                if (HFDownloader.SaveFileToFileLocal(downloadUrl, getFilesDir()+"/images/") != null)
                    toastForFileDownload();
            }

        }
        else if ("DNURL".equals(command)){
            // Opens the first argument with ACTION_VIEW, letting the system pick an app for the
            // link.
            Uri uri= Uri.parse(arguments.get(0));
            Intent intent= new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }

    }

    /**
     * Passes null through unchanged, and otherwise returns the name without its directories.
     */
    private static String baseFileName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    public Bitmap downloadImage(String url) {
        return DownloadImage(url);
    }

    /**
     * Returns the response stream only for HTTP 200 and null for any other status. A non-HTTP URL
     * throws, and any failure while connecting is rethrown as IOException("Error connecting").
     */
    private InputStream OpenHttpConnection(String strURL) throws IOException {

        InputStream inputStream = null;
        URL url = new URL(strURL);
        URLConnection conn = url.openConnection();

        if (!(conn instanceof HttpURLConnection))
            throw new IOException("Not an HTTP connection");

        try {
            HttpURLConnection httpConn = (HttpURLConnection)conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            int response = httpConn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                inputStream = httpConn.getInputStream();
            }
        } catch (Exception ex) {
            throw new IOException("Error connecting");
        }

        return inputStream;

    }

    /**
     * Returns the decoded bitmap, or null on a non-200 status or an IOException; an IOException
     * also shows an "Error Download" toast on the UI thread.
     */
    private Bitmap DownloadImage(String URL) {

        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = OpenHttpConnection(URL);
            bitmap = BitmapFactory.decodeStream(in);
            if (in != null) {
                in.close();
            }
        } catch (IOException ex) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TakeOutMainActivity.this, "Error Download",Toast.LENGTH_SHORT).show();
                }
            });
            ex.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Posts the completion toast to the UI thread, since processMessage runs on a worker thread.
     */
    private void toastForFileDownload(){
        final Activity activity = this;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "다운로드가 완료되었습니다.", Toast.LENGTH_LONG).show();

            }
        });


    }

    private static Bitmap ByteArrayToBitmap(byte[] byteArray )
    {
        ByteArrayInputStream arrayInputStream = null;
        Bitmap bitmap = null;
        try{
            arrayInputStream.read(byteArray);
            bitmap = BitmapFactory.decodeStream(arrayInputStream) ;
        }catch (Exception e ){

        }
        return bitmap ;
    }
    /**
     * Returns true only when both camera and storage permissions are granted; unlike
     * permissions(), it requests nothing.
     */
    private boolean checkCameraStoragePermission() {

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            return false;
        } else {
            return true;
        }
    }
}
