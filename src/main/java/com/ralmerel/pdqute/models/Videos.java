/*
 * Gson-filled answer to get_videos: a status flag and the video list, which stays null when the
 * answer lacks a videos field.
 */
package com.ralmerel.pdqute.models;

import java.util.List;

/** The API's answer to get_videos. */
public class Videos {
    private boolean status;
    private List<Video> videos;

    public boolean getStatus() {
        return status;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
