/*
 * Holds one row of the file browser as strings: the shown name, the full path, a formatted date
 * and a size. Folders and the "../" row carry an empty date and size, and the empty constructor
 * leaves all four null.
 */
package com.obrevio.takeout;

public class FileInfoData {
    private String Name;
    private String Date;
    private String Path;
    private String Size;

    public FileInfoData() {
        super();
    }

    public FileInfoData(String name, String path, String date, String size) {
        super();

        this.Name = name;
        this.Path = path;
        this.Date = date;
        this.Size = size;
    }

    public String GetName() {
        return Name;
    }

    public String GetPath() {
        return Path;
    }

    public String GetDate() {
        return Date;
    }

    public String GetSize() { return Size; }
}
