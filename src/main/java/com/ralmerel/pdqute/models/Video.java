/*
 * One entry of the get_videos answer, filled by Gson matching field names.
 */
package com.ralmerel.pdqute.models;

public class Video {
    public String video;
    public int video_id;
    public String name;
    public String thumbnail;
}
