/*
 * Finds local video files and, off the UI thread, groups the ones the video database knows by
 * their formatted modification time. doInBackground recursively scans two directories into
 * localVideos. groupVideos then sorts them newest first, joins each to its database record through
 * loadVideoDetailsMap, and splits the list into runs that share a time string. loadVideoDetailsMap
 * also writes to the database: it gives unversioned records a video id and links their scores to
 * that id. The result is returned and also kept in groupedVideos.
 */
package com.priralin.ansytask;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.priralin.constants.Constant;
import com.priralin.db.VideoDetailsDb;
import com.priralin.model.LocalVideoInfo;
import com.priralin.model.VideoScoreInfo;
import com.priralin.utils.FormatUtil;
import com.priralin.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrivo.jsmodel.plugins.DBHandler;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScannerAnsyTask extends AsyncTask<Void, Integer, List<List<LocalVideoInfo>> > {
    public Activity activity;
    /**
     * Filled by doInBackground before groupVideos reads it, and groupVideos sorts it in place.
     */
    public List<LocalVideoInfo> localVideos;
    public List<List<LocalVideoInfo>> groupedVideos = new ArrayList<>();//按时间分组

    public  ScannerAnsyTask(Activity activity) {
        this.activity = activity;
    }


    //获取所有视频
    public final List<LocalVideoInfo> scanDirectory( final List<LocalVideoInfo> videos,File parentFile) {
        // listFiles is called only for its filter's side effects. The filter appends matching
        // files to videos and recurses into directories, and the array it returns is discarded.
        parentFile.listFiles(new FileFilter() {
            public boolean accept(File file) {
                String name = file.getName();
                // The extension starts at the first dot, so "clip.final.mp4" gives ".final.mp4",
                // matches no entry and is skipped; only a name without a dot can reach the
                // directory branch.
                int dot = name.indexOf('.');
                if (dot != -1)
                {
                    String ext = name.substring(dot);
                    if (ext.equalsIgnoreCase(".mp4")
                            || ext.equalsIgnoreCase(".3gp")
                            || ext.equalsIgnoreCase(".wmv")
                            || ext.equalsIgnoreCase(".ts")
                            || ext.equalsIgnoreCase(".rmvb")
                            || ext.equalsIgnoreCase(".mov")
                            || ext.equalsIgnoreCase(".m4v")
                            || ext.equalsIgnoreCase(".avi")
                            || ext.equalsIgnoreCase(".m3u8")
                            || ext.equalsIgnoreCase(".3gpp")
                            || ext.equalsIgnoreCase(".3gpp2")
                            || ext.equalsIgnoreCase(".mkv")
                            || ext.equalsIgnoreCase(".flv")
                            || ext.equalsIgnoreCase(".divx")
                            || ext.equalsIgnoreCase(".f4v")
                            || ext.equalsIgnoreCase(".rm")
                            || ext.equalsIgnoreCase(".asf")
                            || ext.equalsIgnoreCase(".ram")
                            || ext.equalsIgnoreCase(".mpg")
                            || ext.equalsIgnoreCase(".v8")
                            || ext.equalsIgnoreCase(".swf")
                            || ext.equalsIgnoreCase(".m2v")
                            || ext.equalsIgnoreCase(".asx")
                            || ext.equalsIgnoreCase(".ra")
                            || ext.equalsIgnoreCase(".ndivx")
                            || ext.equalsIgnoreCase(".xvid"))
                    {

                        long modified = file.lastModified();
                        // File.lastModified returns 0 when the file is missing or cannot be read,
                        // and such files are left out so each entry has a real timestamp to sort
                        // by.
                        if (modified == 0) return false;

                        LocalVideoInfo localVideoInfo=new LocalVideoInfo();
                        localVideoInfo.setVideoUrl(file.getAbsolutePath());
                        localVideoInfo.setModified(modified);
                        // This formatted string becomes the grouping key in groupVideos.
                        localVideoInfo.setVideoTime(FormatUtil.formatMillSec(file.lastModified()));
                        videos.add(localVideoInfo);
                        return true;
                    }
                } else if (file.isDirectory())
                {
                    // Nested directories add their videos to the same list, at any depth.
                    scanSubDirectory(videos, file);
                }
                return false;
            }
        });

        return videos;
    }

    private void scanSubDirectory(List<LocalVideoInfo> videos, File f) {

        scanDirectory(videos, f);
    }

    public final List<List<LocalVideoInfo>> groupVideos(){
        List<List<LocalVideoInfo>> result = new ArrayList<>();
        if (localVideos != null && localVideos.size() >0) {
            if (localVideos.size() >1)
            {     Collections.sort(localVideos , new Comparator<LocalVideoInfo>() {
                @Override
                public int compare(LocalVideoInfo o1, LocalVideoInfo o2) {
                    if(o2.getModified()> o1.getModified()){
                        return 1;
                    }else if(o2.getModified()== o1.getModified()){
                        return 0;}
                    else{
                        return -1;}
                }
            });
            }
            // The map is keyed by the stored video path, so a scanned file finds its record only
            // if its absolute path equals that string exactly.
            Map<String, VideoDetailsDb> map = loadVideoDetailsMap();
            List<LocalVideoInfo> group = null;
            String key=null;
            for (LocalVideoInfo videoInfo : localVideos) {
                // -100 means no matching test mode, and the value stays unless a score whose mode
                // passes isSameTestItem is found.
                videoInfo.setTimeEndMode(-100);
                // A video with no database record gets no id and is left out of every group.
                if (map != null && map.containsKey(videoInfo.getVideoUrl())) {
                    VideoDetailsDb videoDetails = map.get(videoInfo.getVideoUrl());
                    videoInfo.setId(videoDetails.getId());

                    String scoreInfosStr = videoDetails.getScoreInfo();
                    List<String> testIds=new ArrayList<>();
                    // Scores are read only when the stored end time is above 0.01 and the JSON is
                    // neither empty nor the literal text "null".
                    if(!TextUtils.isEmpty(scoreInfosStr)&&!scoreInfosStr.equals("null")&&videoDetails.getTimeEnd()>0.01){
                        Gson gson = new Gson();
                        List<VideoScoreInfo> scoreInfos =
                                gson.fromJson(scoreInfosStr, new TypeToken<List<VideoScoreInfo>>() {}.getType());
                        if(scoreInfos.size()>0){
                            for(int k=0;k<scoreInfos.size();k++){
                                VideoScoreInfo scoreInfo = scoreInfos.get(k);
                                testIds.add(scoreInfo.getTestID());
                                // When several scores match, the last one in the list decides
                                // timeEndMode and timeEnd.
                                if(Constant.isSameTestItem(scoreInfo.getMode())){
                                    videoInfo.setTimeEndMode(scoreInfo.getMode());
                                    videoInfo.setTimeEnd(scoreInfo.getUserTime());
                                }
                            }
                        }
                    }
                    videoInfo.setVideoScoreId(videoDetails.getId()+"");
                    videoInfo.setScoreTestId(testIds);

                    // Groups are runs of consecutive videos with equal videoTime strings; for
                    // example, keys A, A, B give [[v1, v2], [v3]].
                    boolean sameTime=key!=null&&key.equals(videoInfo.getVideoTime());
                    if(sameTime){
                        group.add(videoInfo);
                        videoInfo.setVideoTime(key);
                    }else{
                        // A group is added to the result only when a new key starts, which is why
                        // the group still open is added after the loop.
                        if(key!=null){
                            //添加
                            result.add(group);
                        }
                        key=videoInfo.getVideoTime();
                        group=new ArrayList<>();
                        group.add(videoInfo);
                        LogUtils.ij("key"+key+",videoinfo"+videoInfo.toString());
                    }
                }
            }
            // Adds the group still open after the loop; it is null only if no video had a database
            // record.
            if(group!=null&&group.size()>0){
                result.add(group);
                LogUtils.i("siza:"+result.size());
            }
        }
        return result;
    }



    public final Map<String, VideoDetailsDb> loadVideoDetailsMap() {
        Map<String, VideoDetailsDb> map = new HashMap<String, VideoDetailsDb>();

        // This runs on the background thread and both reads and updates the database.
        DBHandler handler = new DBHandler();
        List<VideoDetailsDb> videoDetailsDbs = handler.getAllVideoDataList();
        if(videoDetailsDbs!=null&&videoDetailsDbs.size()>0){
             for(VideoDetailsDb videoDetails: videoDetailsDbs) {
                 // A record with an empty version is updated here before it goes into the map.
                 if(TextUtils.isEmpty(videoDetails.version)){
                     //为缺少videoId的记录生成videoId，并关联到成绩
                     String scoreInfosStr = videoDetails.scoreInfo;
                     String videoId = videoDetails.videoId;
                     if(TextUtils.isEmpty(videoId)){
                         // The new id is built from the user id, the current time in milliseconds
                         // and the record id.
                         videoId=Constant.getUserId()+System.currentTimeMillis()+videoDetails.getId();
                         // The new id is saved to the database at once, and the local variable
                         // carries it into the score updates below; videoDetails.videoId is not
                         // changed in memory.
                         handler.updateVideoId(videoDetails.getId(),videoId);
                     }
                     if(!TextUtils.isEmpty(scoreInfosStr)&&!scoreInfosStr.equals("null")){
                         Gson gson = new Gson();
                         List<VideoScoreInfo> scoreInfos =
                                 gson.fromJson(scoreInfosStr, new TypeToken<List<VideoScoreInfo>>() {}.getType());
                         if(scoreInfos.size()>0){
                             for(int k=0;k<scoreInfos.size();k++){
                                 VideoScoreInfo scoreInfo = scoreInfos.get(k);
                                 String testID = scoreInfo.getTestID();
                                 // Each score found by its test id is pointed to this video id.
                                 handler.updateScoreIdByTestId(testID,videoId);
                             }
                         }
                     }
                 }
                // Every record goes into the map, updated or not, and a later record with the same
                // path replaces an earlier one.
                map.put(videoDetails.getVideoPath(), videoDetails);
            }
        }

        return map;
    }


    @Override
    public List<List<LocalVideoInfo> > doInBackground(Void... params) {
        //获取所有的视频
        localVideos=new ArrayList<LocalVideoInfo>();
        File file = new File(Constant.VIDEO_DIRECTORY);

        localVideos = scanDirectory(localVideos,file);


        // Both directories add to the same list, and scanning must finish before groupVideos,
        // which reads localVideos.
        localVideos = scanDirectory(localVideos,new File(Constant.getBaseFileVideo(activity)));


        //将所有的视频按照时间进行分组
        groupedVideos=groupVideos();

        // The same list also stays in groupedVideos after the task ends.
        return groupedVideos;
    }

    @Override
    public void onPostExecute(List<List<LocalVideoInfo> > files) {
        // Only passes the result to super, so code that needs the groups must override this method
        // or read groupedVideos.
        super.onPostExecute(files);
    }

    @Override
    public void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }
}
