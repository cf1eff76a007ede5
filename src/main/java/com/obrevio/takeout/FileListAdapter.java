/*
 * Turns each FileInfoData into a list row showing its name, its date and an icon chosen from
 * substrings of the name. FileListActivity builds one over its shared list for every folder it
 * shows.
 */
package com.obrevio.takeout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class FileListAdapter extends ArrayAdapter<FileInfoData> {

    private Context mContext;
    private int mLayoutResource;
    private ArrayList<FileInfoData> mList;

    private LayoutInflater mInflater;

    /**
     * textViewResourceId is used as the row layout that getView inflates.
     */
    public FileListAdapter(Context context, int textViewResourceId, ArrayList<FileInfoData> objects){
        super(context, textViewResourceId, objects);

        this.mContext = context;
        this.mLayoutResource = textViewResourceId;
        this.mList = objects;

        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;

        // A recycled row is reused as it is. The name, the date and the icon are all set again
        // below, so nothing stale from its last item shows.
        if(v == null)
        {
            // The row is inflated with no parent, so the layout root's size parameters are not
            // applied against the list.
            v = mInflater.inflate(mLayoutResource, null);
        }

        FileInfoData item = getItem(position);

        if(item != null)
        {
            TextView fileName = v.findViewById(R.id.fileName);
            TextView fileInfo = v.findViewById(R.id.fileDate);
            ImageView fileType = v.findViewById(R.id.fileTypeImage);

            fileName.setText(item.GetName());
            // Only the date is shown, so folder rows show a blank line there and the size never
            // appears. Icon tests are case-sensitive: "PHOTO.JPG" fails every test and gets no
            // icon, while "../" reaches the "/" test and gets the folder icon.
            fileInfo.setText(item.GetDate());

            // The first matching substring wins, so "x.doc/" gets the word icon, not the folder
            // icon. A name that matches nothing shows no icon.
            if(item.GetName().contains(".jpg") || item.GetName().contains(".jpeg") || item.GetName().contains(".png"))
                fileType.setImageResource(R.drawable.ico_image);
            else if(item.GetName().contains(".txt") || item.GetName().contains(".doc"))
                fileType.setImageResource(R.drawable.ico_word);
            else if(item.GetName().contains("/"))
                fileType.setImageResource(R.drawable.ico_folder);
            else if(item.GetName().contains("ppt"))
                fileType.setImageResource(R.drawable.ico_powerpoint);
            else if(item.GetName().contains("pdf"))
                fileType.setImageResource(R.drawable.ico_pdf);
            else if(item.GetName().contains("xls"))
                fileType.setImageResource(R.drawable.ico_excel);
            else if(item.GetName().contains("lnk")) // 속성 정보를 담고 있는 바로가기 파일
                fileType.setImageResource(R.drawable.ico_link);
            else
                fileType.setImageDrawable(null);
        }

        return v;
    }
}
