/*
 * Lists five file kinds with a lookup by ordinal.
 */
package com.ralmetro.atg.bean;

public enum FileType {
    image,
    audio,
    video,
    document,
    other;
    
    /**
     * For example, 3 gives document, and any ordinal with no match, such as 9 or -1, returns
     * image.
     */
    public static FileType getFileTypeByOrdinal(int ordinal) {
        FileType[] fileTypes = FileType.values();
        for (FileType type : fileTypes) {
            if (type.ordinal() == ordinal) {
                return type; 
            }
        }
        return FileType.image;
    }
}
