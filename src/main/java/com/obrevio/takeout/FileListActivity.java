/*
 * Shows a browsable list of the files under the app's filesDir/images folder and opens a chosen
 * file in another app. onCreate wires up the list, the back button and two sort buttons, then
 * calls getDir. getDir refills the shared mItem list and installs a fresh FileListAdapter over it.
 * Tapping a folder row calls getDir again with that path, while tapping a file builds a content
 * URI and a view intent. The sort listeners reorder mItem in place and notify whichever adapter
 * the field holds at that moment.
 */
package com.obrevio.takeout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class FileListActivity extends Activity {

    private FileListAdapter fileListAdapter;
    /**
     * Every adapter made here is built over this one list: getDir clears and refills it, and the
     * sort listeners reorder it in place.
     */
    private ArrayList<FileInfoData> mItem;
    private TextView mTextPath;

    private ListView mListView;
    /**
     * getDir compares each path with this string to decide whether to add the "../" row.
     */
    private String rootPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.filelist_view);

        mItem = new ArrayList<>();
        fileListAdapter = new FileListAdapter(this, R.layout.filelist_row, mItem);

        // 리스트뷰에 적용시킨다.
        AdapterView.OnItemClickListener ListClickEvent = new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // The position indexes mItem directly, so it follows the order set by the last
                // sort.
                File file = new File(mItem.get(position).GetPath());

                // The "../" row also lands here, since its path is the parent folder.
                if (file.isDirectory())
                {
                    if (file.canRead())
                        getDir(mItem.get(position).GetPath());
                    else
                        new AlertDialog.Builder(FileListActivity.this)
                                .setTitle("[ " + file.getName() + " ] folder can't be read.")
                                .setPositiveButton("OK", null).show();
                }else {
                    // The read grant lets the receiving app open the content URI without file
                    // access of its own.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // 읽기 권한 부여
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The URI is built from the file's own path, in whichever folder of
                    // filesDir/images it is. FileProvider throws IllegalArgumentException if its
                    // configured paths do not cover that file.
                    // The authority must equal packageName + ".provider" as declared for the
                    // provider.
                    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName()+".provider", file);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);

                    if(MimeTypeCalculator.calc(contentUri.toString()) != null)
                        intent.setDataAndType(contentUri, MimeTypeCalculator.calc(contentUri.toString()));
                    else{
                        if(contentUri.toString().contains("ppt"))
                            intent.setDataAndType(contentUri, "application/vnd.ms-powerpoint");
                        else if(contentUri.toString().contains("doc"))
                            intent.setDataAndType(contentUri, "application/msword");
                        else if(contentUri.toString().contains("xls"))
                            intent.setDataAndType(contentUri, "application/vnd.ms-excel");
                        else
                            intent.setDataAndType(contentUri, "*/*");
                    }

                    // If no installed app can handle the intent, startActivity throws
                    // ActivityNotFoundException.
                    startActivity(intent);
                }
            }
        };
        mListView = findViewById(R.id.FileListView);
        mListView.setOnItemClickListener(ListClickEvent);

        mTextPath = findViewById(R.id.FilePathTextView);

        // 하단 백 버튼
        ImageButton backButton = findViewById(R.id.backImageButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed is not overridden, so this leaves the screen; going up a folder
                // uses the "../" row instead.
                onBackPressed();
            }
        });

        // 시간순
        RadioButton sortByTime = findViewById(R.id.radioTimeSort);
        sortByTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking also fires this listener, so only the newly checked button sorts.
                if (!isChecked) return;

                Collections.sort(mItem, new Comparator<FileInfoData>() {
                    @Override
                    public int compare(FileInfoData left, FileInfoData right)
                    {
                        // The fixed-width "yyyy.MM.dd HH:mm:ss" pattern makes string order match
                        // time order. Folders and "../" have an empty date, the smallest string,
                        // so they end up last.
                        return right.GetDate().compareTo(left.GetDate()); // 내림차순
                    }
                });
                // This reads the field at call time, so it reaches the adapter that the latest
                // getDir installed.
                fileListAdapter.notifyDataSetChanged();
            }
        });

        // 이름순
        RadioButton sortByName = findViewById(R.id.radioNameSort);
        sortByName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) return;

                Collections.sort(mItem, new Comparator<FileInfoData>() {
                    @Override
                    public int compare(FileInfoData left, FileInfoData right)
                    {
                        // '.' sorts before digits and letters, so "../" usually stays first.
                        return left.GetName().compareToIgnoreCase(right.GetName()); // 오름차순
                    }
                });
                fileListAdapter.notifyDataSetChanged();
            }
        });

        // Built with a plain "/" so that getParent of a direct child returns this exact string.
        rootPath = getApplicationContext().getFilesDir().getPath() + "/images";

        // These name filesDir/images/lib and filesDir/images/files. delete() removes a directory
        // only when it is empty.
        File libFold = new File(rootPath + "/lib");
        File filesFold = new File(rootPath + "/files");
        // These deletes run before the first getDir, so empty lib and files folders are not
        // listed.
        libFold.delete();
        filesFold.delete();

        getDir(rootPath);

        RadioGroup radioGroup = findViewById(R.id.radioGroupForSort);
        // This runs after getDir, so when the check changes, the time listener sorts the loaded
        // items newest first.
        radioGroup.check(sortByTime.getId());
    }


    private void getDir(String dirPath)
    {
        mTextPath.setText(dirPath);

        mItem.clear();

        File f = new File(dirPath);
        File[] files = f.listFiles();

        // 최상위 폴더가 아니면 상위 폴더 항목 추가
        if(!dirPath.equals(rootPath))
        {
            // For filesDir/images/x, getParent is exactly rootPath, so going up from x lists the
            // root without this row.
            mItem.add(new FileInfoData("../", f.getParent(), "", ""));
        }

        // listFiles gives null for a folder it cannot list. The method then returns before a new
        // adapter is set, leaving mItem with at most the "../" row.
        if (files == null) return;

        for(File file: files)
        {
            Date lastModDate = new Date(file.lastModified());
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            String fileSize = Formatter.formatShortFileSize(getBaseContext(), file.length());

            // 폴더일 경우
            if(file.isDirectory())
            {
                String dirName = file.getName();
                // Only the shown name drops "app_"; the path keeps it. The trailing "/" marks the
                // row as a folder for the adapter's icon choice.
                if (dirName.contains("app_")) dirName = dirName.replace("app_", "");
                mItem.add(new FileInfoData(dirName + "/", file.getPath(), "", ""));
            }
            else
            {
                // 파일일 경우
                mItem.add(new FileInfoData(file.getName(), file.getPath(), simpleDate.format(lastModDate), fileSize));
            }
        }

        // A new adapter is made for each listing, and the field is replaced too, so the sort
        // listeners notify this one.
        fileListAdapter = new FileListAdapter(this, R.layout.filelist_row, mItem);
        mListView.setAdapter(fileListAdapter);
    }
}
