/*
 * Mirrors a purchase-package response in three levels: a top-level code, message and success flag
 * wrap a DataBean, the DataBean holds a box state, an expiry string, a remaining-day string and a
 * list of PackagesBean, and each PackagesBean may hold its own list of PackageValuationBean. A
 * reader walks down through getData(), then getPackages(), then getPackageValuation() on a
 * package. Field names and types follow the sample responses in the comments above each class.
 * None of the four classes declares a constructor or checks any value, so every object starts with
 * 0, false and null and holds exactly what its setters are given.
 */
package com.norverex.kcnew.entity;

import java.util.List;

public class BuyInfo {
        /**
        * code : 1
         * message : OK!
         * success : true
         * data : {"boxstate":0,"expiredate":"2020-02-01 22:30:31","remainday":"","packages":[{"giveNumber":30,"endTime":2359,"id":35,"payFee":"0.95","packageValuation":[],"name":"30元套餐","startTime":0,"useCase":"","orderNo":1,"validDate":"一个月","days":"1","discount":"0.95","price":"5","valuationPrice":0,"valuationContent":"","valuationType":0,"giveDays":""},{"giveNumber":80,"endTime":2359,"id":36,"payFee":"1.98","packageValuation":[],"name":"80元套餐","startTime":0,"useCase":"","orderNo":2,"validDate":"4个月","days":"4","discount":"1.98","price":"5","valuationPrice":0,"valuationContent":"","valuationType":0,"giveDays":""},{"giveNumber":0,"endTime":2359,"id":130,"payFee":"0.00","packageValuation":[],"name":"抵扣券","startTime":0,"useCase":"","orderNo":3,"validDate":"一个月","days":"1","discount":"1","price":"500","valuationPrice":0,"valuationContent":"","valuationType":1,"giveDays":""},{"giveNumber":0,"endTime":2359,"id":131,"payFee":"0.00","packageValuation":[],"name":"抵扣券","startTime":0,"useCase":"","orderNo":4,"validDate":"一个月","days":"1","discount":"1","price":"500","valuationPrice":0,"valuationContent":"","valuationType":3,"giveDays":""},{"giveNumber":50,"endTime":2359,"id":170,"payFee":"2.97","packageValuation":[],"name":"套餐A","startTime":0,"useCase":"","orderNo":5,"validDate":"有效期1个月","days":"15","discount":"2.97","price":"5","valuationPrice":0,"valuationContent":"","valuationType":0,"giveDays":"15"},{"giveNumber":0,"endTime":2359,"id":171,"payFee":"10.00","packageValuation":[],"name":"套餐B","startTime":0,"useCase":"","orderNo":6,"validDate":"有效期6个月","days":"180","discount":"7.92","price":"5","valuationPrice":0,"valuationContent":"","valuationType":0,"giveDays":"180"},{"giveNumber":0,"endTime":2359,"id":172,"payFee":"13.86","packageValuation":[],"name":"套餐C","startTime":0,"useCase":"","orderNo":7,"validDate":"有效期1年","days":"720","discount":"13.86","price":"5","valuationPrice":0,"valuationContent":"","valuationType":0,"giveDays":"720"},{"giveNumber":1,"endTime":2359,"id":173,"payFee":"4.95","packageValuation":[],"name":"试听体验券","startTime":0,"useCase":"","orderNo":8,"validDate":"3个月","days":"3","discount":"4.95","price":"5","valuationPrice":0,"valuationContent":"","valuationType":0,"giveDays":"3"}]}
        */

        private int code;
        /**
         * message and success sit beside code as separate values; the sample has code 1 with
         * success true, and nothing here derives one from the other, so a caller must decide which
         * of them to test.
         */
        private String message;
        /**
         * A primitive boolean, so if nothing sets it the value is false, not null.
         */
        private boolean success;
        /**
         * Stays null until setData runs, so a chain such as getData().getPackages() throws
         * NullPointerException on a response that had no data.
         */
        private DataBean data;

        public int getCode() {
                return code;
        }

        public String getMessage() {
                return message;
        }

        public boolean isSuccess() {
                return success;
        }

        public DataBean getData() {
                return data;
        }

        public void setCode(int code) {
                this.code = code;
        }

        public void setMessage(String message) {
                this.message = message;
        }

        public void setSuccess(boolean success) {
                this.success = success;
        }

        public void setData(DataBean data) {
                this.data = data;
        }

        /**
         * Static nested, so it needs no enclosing BuyInfo and can be created on its own as new
         * BuyInfo.DataBean().
         */
        public static class DataBean {
                /**
                 * boxstate : 0
                 * expiredate : 2020-02-01 22:30:31
                 * remainday :
                 * packages : [{"giveNumber":30,"endTime":2359,"id":35,"payFee":"0.95","packageValuation":[],"name":"30元套餐","startTime":0,"useCase":"","orderNo":1,"validDate":"一个月","days":"1","discount":"0.95","price":"5","valuationPrice":0,"valuationContent":"","valuationType":0,"giveDays":""},{"giveNumber":80,"endTime":2359,"id":36,"payFee":"1.98","packageValuation":[],"name":"80元套餐","startTime":0,"useCase":"","orderNo":2,"validDate":"4个月","days":"4","discount":"1.98","price":"5","valuationPrice":0,"valuationContent":"","valuationType":0,"giveDays":""},{"giveNumber":0,"endTime":2359,"id":130,"payFee":"0.00","packageValuation":[],"name":"抵扣券","startTime":0,"useCase":"","orderNo":3,"validDate":"一个月","days":"1","discount":"1","price":"500","valuationPrice":0,"valuationContent":"","valuationType":1,"giveDays":""},{"giveNumber":0,"endTime":2359,"id":131,"payFee":"0.00","packageValuation":[],"name":"抵扣券","startTime":0,"useCase":"","orderNo":4,"validDate":"一个月","days":"1","discount":"1","price":"500","valuationPrice":0,"valuationContent":"","valuationType":3,"giveDays":""},{"giveNumber":50,"endTime":2359,"id":170,"payFee":"2.97","packageValuation":[],"name":"套餐A","startTime":0,"useCase":"","orderNo":5,"validDate":"有效期1个月","days":"15","discount":"2.97","price":"5","valuationPrice":0,"valuationContent":"","valuationType":0,"giveDays":"15"},{"giveNumber":0,"endTime":2359,"id":171,"payFee":"10.00","packageValuation":[],"name":"套餐B","startTime":0,"useCase":"","orderNo":6,"validDate":"有效期6个月","days":"180","discount":"7.92","price":"5","valuationPrice":0,"valuationContent":"","valuationType":0,"giveDays":"180"},{"giveNumber":0,"endTime":2359,"id":172,"payFee":"13.86","packageValuation":[],"name":"套餐C","startTime":0,"useCase":"","orderNo":7,"validDate":"有效期1年","days":"720","discount":"13.86","price":"5","valuationPrice":0,"valuationContent":"","valuationType":0,"giveDays":"720"},{"giveNumber":1,"endTime":2359,"id":173,"payFee":"4.95","packageValuation":[],"name":"试听体验券","startTime":0,"useCase":"","orderNo":8,"validDate":"3个月","days":"3","discount":"4.95","price":"5","valuationPrice":0,"valuationContent":"","valuationType":0,"giveDays":"3"}]
                 */

                private int boxstate;
                /**
                 * Kept as the date-time text exactly as in the sample; comparing it with the clock
                 * or counting days from it needs parsing by the caller.
                 */
                private String expiredate;
                /**
                 * A String rather than a number; it is empty in the sample, so a caller must
                 * expect "" and not only digits.
                 */
                private String remainday;
                /**
                 * Null until set; a null list and an empty list are different states, and only the
                 * empty one can be iterated safely.
                 */
                private List<PackagesBean> packages;

                public int getBoxstate() {
                        return boxstate;
                }

                public String getExpiredate() {
                        return expiredate;
                }

                public String getRemainday() {
                        return remainday;
                }

                /**
                 * Returns the stored list itself, with no copy, so any change a caller makes to it
                 * shows up in this DataBean.
                 */
                public List<PackagesBean> getPackages() {
                        return packages;
                }

                public void setBoxstate(int boxstate) {
                        this.boxstate = boxstate;
                }

                public void setExpiredate(String expiredate) {
                        this.expiredate = expiredate;
                }

                public void setRemainday(String remainday) {
                        this.remainday = remainday;
                }

                /**
                 * Stores the caller's list reference, so later changes the caller makes to that
                 * list are seen here too.
                 */
                public void setPackages(List<PackagesBean> packages) {
                        this.packages = packages;
                }

                /**
                 * One purchasable package; its static nesting lets it be created without a
                 * DataBean, and its own packageValuation list nests one more level of entries.
                 */
                public static class PackagesBean {
                        /**
                         * giveNumber : 30
                         * endTime : 2359
                         * id : 35
                         * payFee : 0.95
                         * packageValuation : []
                         * name : 30元套餐
                         * startTime : 0
                         * useCase :
                         * orderNo : 1
                         * validDate : 一个月
                         * days : 1
                         * discount : 0.95
                         * price : 5
                         * valuationPrice : 0
                         * valuationContent :
                         * valuationType : 0
                         * giveDays :
                         */

                        private int giveNumber;
                        /**
                         * startTime and endTime are plain ints, 0 and 2359 in every sample entry;
                         * no check here ties one to the other.
                         */
                        private int endTime;
                        /**
                         * The id is separate from orderNo: in the sample orderNo runs 1 to 8 in
                         * list order while id jumps 35, 36, 130, 131, 170 and on, so the two
                         * cannot stand in for each other.
                         */
                        private int id;
                        /**
                         * Text such as "0.95"; a caller doing arithmetic must parse it, for
                         * example Double.parseDouble("0.95") gives 0.95, and a parse failure is
                         * not caught here.
                         */
                        private String payFee;
                        private String name;
                        private int startTime;
                        /**
                         * Empty text in every sample entry, so an empty value is normal and not a
                         * sign of missing data.
                         */
                        private String useCase;
                        private int orderNo;
                        /**
                         * Free text in the sample, not a date value, so it is shown or compared as
                         * a string only.
                         */
                        private String validDate;
                        /**
                         * A String even though the sample values look like counts;
                         * Integer.parseInt("180") gives 180, and a non-numeric value would throw
                         * at that point instead of here.
                         */
                        private String days;
                        /**
                         * Held apart from payFee: in the sample the two are equal for some
                         * packages ("0.95" and "0.95") and not for others ("7.92" against
                         * "10.00"), so neither can be computed from the other.
                         */
                        private String discount;
                        /**
                         * Text as well; the sample uses "5" for most packages and "500" for two,
                         * and nothing here converts it.
                         */
                        private String price;
                        /**
                         * A boxed Double, so it can be null; unboxing a null into a double throws
                         * NullPointerException, so check for null before arithmetic. The sample
                         * holds 0.
                         */
                        private Double valuationPrice;
                        private String valuationContent;
                        /**
                         * Accepts any int; the samples show 0, 1 and 3 in packages and 2 in a
                         * valuation entry, and this class gives none of them a meaning.
                         */
                        private int valuationType;
                        /**
                         * Kept as a String because the sample has both "" and digits such as "15";
                         * Integer.parseInt("") throws NumberFormatException, so the empty case
                         * must be handled before parsing.
                         */
                        private String giveDays;
                        /**
                         * An empty list in every package of the sample, and null if never set, so
                         * a caller iterating it must allow both.
                         */
                        private List<PackageValuationBean> packageValuation;

                        public int getGiveNumber() {
                                return giveNumber;
                        }

                        public int getEndTime() {
                                return endTime;
                        }

                        public int getId() {
                                return id;
                        }

                        public String getPayFee() {
                                return payFee;
                        }

                        public String getName() {
                                return name;
                        }

                        public int getStartTime() {
                                return startTime;
                        }

                        public String getUseCase() {
                                return useCase;
                        }

                        public int getOrderNo() {
                                return orderNo;
                        }

                        public String getValidDate() {
                                return validDate;
                        }

                        public String getDays() {
                                return days;
                        }

                        public String getDiscount() {
                                return discount;
                        }

                        public String getPrice() {
                                return price;
                        }

                        public Double getValuationPrice() {
                                return valuationPrice;
                        }

                        public String getValuationContent() {
                                return valuationContent;
                        }

                        public int getValuationType() {
                                return valuationType;
                        }

                        public String getGiveDays() {
                                return giveDays;
                        }

                        /**
                         * Returns the stored list itself, so changes made through it affect this
                         * package.
                         */
                        public List<PackageValuationBean> getPackageValuation() {
                                return packageValuation;
                        }

                        public void setGiveNumber(int giveNumber) {
                                this.giveNumber = giveNumber;
                        }

                        public void setEndTime(int endTime) {
                                this.endTime = endTime;
                        }

                        public void setId(int id) {
                                this.id = id;
                        }

                        public void setPayFee(String payFee) {
                                this.payFee = payFee;
                        }

                        public void setName(String name) {
                                this.name = name;
                        }

                        public void setStartTime(int startTime) {
                                this.startTime = startTime;
                        }

                        public void setUseCase(String useCase) {
                                this.useCase = useCase;
                        }

                        public void setOrderNo(int orderNo) {
                                this.orderNo = orderNo;
                        }

                        public void setValidDate(String validDate) {
                                this.validDate = validDate;
                        }

                        public void setDays(String days) {
                                this.days = days;
                        }

                        public void setDiscount(String discount) {
                                this.discount = discount;
                        }

                        public void setPrice(String price) {
                                this.price = price;
                        }

                        /**
                         * Accepts null as well as a number, which is why reads must check before
                         * unboxing.
                         */
                        public void setValuationPrice(Double valuationPrice) {
                                this.valuationPrice = valuationPrice;
                        }

                        public void setValuationContent(String valuationContent) {
                                this.valuationContent = valuationContent;
                        }

                        public void setValuationType(int valuationType) {
                                this.valuationType = valuationType;
                        }

                        public void setGiveDays(String giveDays) {
                                this.giveDays = giveDays;
                        }

                        public void setPackageValuation(List<PackageValuationBean> packageValuation) {
                                this.packageValuation = packageValuation;
                        }

                        /**
                         * One entry of a package's valuation list; it shares several field names
                         * with PackagesBean but is a separate type, so values must be copied field
                         * by field to move between the two.
                         */
                        public static class PackageValuationBean {
                                /**
                                 * giveNumber : 2
                                 * endTime : 2359
                                 * id : 124
                                 * name : 套餐1
                                 * startTime : 0
                                 * valuationPrice : 0.2
                                 * discount : 100
                                 * price : 10
                                 * valuationType : 2
                                 */

                                private int giveNumber;
                                private int endTime;
                                private int id;
                                private String name;
                                private int startTime;
                                /**
                                 * A Double that can be null; the sample value 0.2 shows it holds
                                 * fractions, unlike the int fields beside it.
                                 */
                                private Double valuationPrice;
                                /**
                                 * Text like the discount in PackagesBean, but the samples differ
                                 * widely ("100" here, "0.95" there), so code reading both must not
                                 * assume the same range.
                                 */
                                private String discount;
                                private String price;
                                private int valuationType;

                                public int getGiveNumber() {
                                        return giveNumber;
                                }

                                public int getEndTime() {
                                        return endTime;
                                }

                                public int getId() {
                                        return id;
                                }

                                public String getName() {
                                        return name;
                                }

                                public int getStartTime() {
                                        return startTime;
                                }

                                public Double getValuationPrice() {
                                        return valuationPrice;
                                }

                                public String getDiscount() {
                                        return discount;
                                }

                                public String getPrice() {
                                        return price;
                                }

                                public int getValuationType() {
                                        return valuationType;
                                }

                                public void setGiveNumber(int giveNumber) {
                                        this.giveNumber = giveNumber;
                                }

                                public void setEndTime(int endTime) {
                                        this.endTime = endTime;
                                }

                                public void setId(int id) {
                                        this.id = id;
                                }

                                public void setName(String name) {
                                        this.name = name;
                                }

                                public void setStartTime(int startTime) {
                                        this.startTime = startTime;
                                }

                                public void setValuationPrice(Double valuationPrice) {
                                        this.valuationPrice = valuationPrice;
                                }

                                public void setDiscount(String discount) {
                                        this.discount = discount;
                                }

                                public void setPrice(String price) {
                                        this.price = price;
                                }

                                public void setValuationType(int valuationType) {
                                        this.valuationType = valuationType;
                                }
                        }
                }
        }
}
