/*
 * Models a layered result: a status made of an int code, a message and a success flag, wrapping a
 * DataBean that in turn wraps one ParametersBean of flat settings. A caller reaches a setting
 * through getData().getParameters(). No constructor or initializer creates the nested objects, so
 * either step returns null until the matching setter has run. Every accessor is a direct field
 * read or write with no validation, conversion or copying. The last setter call wins, and nested
 * objects are shared by reference between whoever holds them.
 */
package com.norverex.kcnew.entity;

public class LogInfo {

    /**
     * Defaults to 0 when never set, and the class gives no meaning to particular values, so
     * reading it is left to callers.
     */
    private int code;
    /**
     * Null until setData is called, so check it before calling getParameters on the result.
     */
    private DataBean data;
    private String message;
    /**
     * Primitive, so it reads false until set. It is kept apart from code: nothing here ties a
     * success value to any code value.
     */
    private boolean success;
    /**
     * Returns the raw code with no mapping to success, so callers must read isSuccess separately.
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the held DataBean itself, not a copy, so changes made through it show up in this
     * LogInfo.
     */
    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Holds one ParametersBean. It is static, so it can be created without a LogInfo and attached
     * later through setData.
     */
    public static class DataBean {


        /**
         * Null until setParameters runs, so getData().getParameters() needs a null check at each
         * of its two steps.
         */
        private ParametersBean parameters;
        public ParametersBean getParameters() {
            return parameters;
        }

        public void setParameters(ParametersBean parameters) {
            this.parameters = parameters;
        }

        /**
         * Flat bag of settings, mostly strings, stored exactly as passed. Any entry that holds a
         * number or date stays text and must be parsed by whoever reads it.
         */
        public static class ParametersBean {

            private String areaId;
            private String bindAccount;
            private String boxstate;
            private String czClassPic;
            private String ejectmode;
            private String ejecttime;
            private String expiredate;
            private String isEver;
            private String logoicon;
            private String ontrialdays;
            private String packageName;
            private String qrcode3;
            private String remainday;
            private String servicedate;
            private String singerPicFile;
            private String singerPicVer;
            private String softboxFile;
            private String softboxVer;
            private String softsongDbFile;
            private String softsongDbVer;
            private String softsongDbupFile;
            private String softwareName;
            /**
             * A field of its own, separate from softwareName; its accessors sit at the end of the
             * class rather than among the other pairs.
             */
            private String soginName;
            private String softwareVerno;
            /**
             * One of three int fields here, with useCase and valuationType. Each defaults to 0, so
             * an unset value cannot be told apart from an explicit 0.
             */
            private int spdateMode;
            private String speedlimit;
            /**
             * Held as a plain string and handed back unchanged by getToken; nothing here checks
             * its form.
             */
            private String token;
            private int useCase;
            private int valuationType;
            private String wechatPublicHttp;

            public String getAreaId() {
                return areaId;
            }

            // Alias of getAreaId, backed by the same field
            public String getAreaid() {
                return areaId;
            }

            public String getBindAccount() {
                return bindAccount;
            }

            public String getBoxstate() {
                return boxstate;
            }

            public String getCzClassPic() {
                return czClassPic;
            }

            public String getEjectmode() {
                return ejectmode;
            }

            public String getEjecttime() {
                return ejecttime;
            }

            public String getExpiredate() {
                return expiredate;
            }

            public String getIsEver() {
                return isEver;
            }

            public String getLogoicon() {
                return logoicon;
            }

            public String getOntrialdays() {
                return ontrialdays;
            }

            public String getPackageName() {
                return packageName;
            }

            public String getQrcode3() {
                return qrcode3;
            }

            public String getRemainday() {
                return remainday;
            }

            public String getServicedate() {
                return servicedate;
            }

            public String getSingerPicFile() {
                return singerPicFile;
            }

            public String getSingerPicVer() {
                return singerPicVer;
            }

            public String getSoftboxFile() {
                return softboxFile;
            }

            public String getSoftboxVer() {
                return softboxVer;
            }

            public String getSoftsongDbFile() {
                return softsongDbFile;
            }

            public String getSoftsongDbVer() { return softsongDbVer; }

            public String getSoftsongDbupFile() {
                return softsongDbupFile;
            }

            public String getSoftwareName() {
                return softwareName;
            }

            public String getSoftwareVerno() {
                return softwareVerno;
            }

            public int getSpdateMode() {
                return spdateMode;
            }

            public String getSpeedlimit() {
                return speedlimit;
            }

            public String getToken() {
                return token;
            }

            public int getUseCase() {
                return useCase;
            }

            public int getValuationType() {
                return valuationType;
            }

            public String getWechatPublicHttp() {
                return wechatPublicHttp;
            }

            /**
             * This setter and the others beside it store the argument as is, null included, with
             * no trimming or checks.
             */
            public void setAreaId(String areaId) {
                this.areaId = areaId;
            }

            // Alias of setAreaId, backed by the same field
            public void setAreaid(String areaId) {
                this.areaId = areaId;
            }

            public void setBindAccount(String bindAccount) {
                this.bindAccount = bindAccount;
            }

            public void setBoxstate(String boxstate) {
                this.boxstate = boxstate;
            }

            public void setCzClassPic(String czClassPic) {
                this.czClassPic = czClassPic;
            }

            public void setEjectmode(String ejectmode) {
                this.ejectmode = ejectmode;
            }

            public void setEjecttime(String ejecttime) {
                this.ejecttime = ejecttime;
            }

            public void setExpiredate(String expiredate) {
                this.expiredate = expiredate;
            }

            public void setIsEver(String isEver) {
                this.isEver = isEver;
            }

            public void setLogoicon(String logoicon) {
                this.logoicon = logoicon;
            }

            public void setOntrialdays(String ontrialdays) {
                this.ontrialdays = ontrialdays;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public void setQrcode3(String qrcode3) {
                this.qrcode3 = qrcode3;
            }

            public void setRemainday(String remainday) {
                this.remainday = remainday;
            }

            public void setServicedate(String servicedate) {
                this.servicedate = servicedate;
            }

            public void setSingerPicFile(String singerPicFile) {
                this.singerPicFile = singerPicFile;
            }

            public void setSingerPicVer(String singerPicVer) {
                this.singerPicVer = singerPicVer;
            }

            public void setSoftboxFile(String softboxFile) {
                this.softboxFile = softboxFile;
            }

            public void setSoftboxVer(String softboxVer) {
                this.softboxVer = softboxVer;
            }

            public void setSoftsongDbFile(String softsongDbFile) {
                this.softsongDbFile = softsongDbFile;
            }

            public void setSoftsongDbVer(String softsongDbVer) {
                this.softsongDbVer = softsongDbVer;
            }

            public void setSoftsongDbupFile(String softsongDbupFile) {
                this.softsongDbupFile = softsongDbupFile;
            }

            public void setSoftwareName(String softwareName) {
                this.softwareName = softwareName;
            }

            public void setSoftwareVerno(String softwareVerno) {
                this.softwareVerno = softwareVerno;
            }

            /**
             * Accepts any int, negative values included; there is no range check.
             */
            public void setSpdateMode(int spdateMode) {
                this.spdateMode = spdateMode;
            }

            public void setSpeedlimit(String speedlimit) {
                this.speedlimit = speedlimit;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public void setUseCase(int useCase) {
                this.useCase = useCase;
            }

            public void setValuationType(int valuationType) {
                this.valuationType = valuationType;
            }

            public void setWechatPublicHttp(String wechatPublicHttp) {
                this.wechatPublicHttp = wechatPublicHttp;
            }

            /**
             * Accessors for soginName, placed after all the others but following the same direct
             * read and write pattern.
             */
            public String getSoginName() {
                return soginName;
            }

            public void setSoginName(String soginName) {
                this.soginName = soginName;
            }
        }
    }

}
