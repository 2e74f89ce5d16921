package com.norverex.kcnew.entity;

import java.util.List;

/**
 * Reply to the poster list request: the posters that play while no song is queued. Sample:
 * {"code":1,"success":true,"data":{"posters":[{"id":7,"name":"Spring","filename":"spring.mp4","fileType":1}]}}
 */
public class AdInfo {
    /**
     * Null when the reply has no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PostersBean> posters;

        public List<PostersBean> getPosters() {
            return posters;
        }

        public static class PostersBean {
            private int id;
            private String name;
            /**
             * The file's name on the server, fetched through getDownFile.
             */
            private String filename;
            /**
             * 1 for a video, anything else for an image.
             */
            private int fileType;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getFilename() {
                return filename;
            }

            public int getFileType() {
                return fileType;
            }
        }
    }
}
