/*
 * Describes a review settings form as footer card text plus a list of input descriptors. Each
 * input's type decides which fields apply. BUTTON_CHECKBOX and BUTTON_RADIO inputs use options and
 * selectLimit, and OPEN_CLOSE_SWITCH inputs use openOption and closeOption. The name field carries
 * the setting key, such as avg_time_per_problem.
 */
package com.orange.note.net.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class QueryReviewSettingModel {


    /**
     * footerCardTitle : 我的错题本
     * footerCardBody : 学习错题是最有效的学习方法
     * inputs : [{"options":[{"value":10,"displayName":"10分钟","checked":false},{"value":30,"displayName":"30分钟","checked":false},{"value":60,"displayName":"60分钟(不变时间)","checked":true},{"value":90,"displayName":"90分钟","checked":false},{"value":120,"displayName":"120分钟","checked":false}],"selectLimit":1,"value":null,"label":"选择复习时长(可多选)","placeholder":null,"name":"avg_time_per_problem","type":"BUTTON_CHECKBOX"},{"openOption":{"displayName":"开启","value":true,"checked":false},"closeOption":{"displayName":"关闭","value":false,"checked":true},"value":null,"label":"是否按资料包顺序复习","placeholder":null,"name":"question_repo","type":"OPEN_CLOSE_SWITCH"},{"openOption":{"displayName":"开启","value":true,"checked":false},"closeOption":{"displayName":"关闭","value":false,"checked":true},"value":null,"label":"是否忽略掌握程度","placeholder":null,"name":"ignore_master","type":"OPEN_CLOSE_SWITCH"},{"options":[{"value":3,"displayName":"3天","checked":true},{"value":2,"displayName":"2天","checked":false},{"value":1,"displayName":"1天","checked":false}],"selectLimit":1,"value":null,"label":"严重错误频率(单选)","placeholder":null,"name":"sever_wrong_frequency","type":"BUTTON_RADIO"},{"openOption":{"displayName":"开启","value":true,"checked":false},"closeOption":{"displayName":"关闭","value":false,"checked":true},"value":null,"label":"先复习严重错误？","placeholder":null,"name":"is_sever_wrong_first","type":"OPEN_CLOSE_SWITCH"}]
     */

    public String footerCardTitle;
    /**
     * Body text of the footer card, with footerCardTitle above as its heading.
     */
    public String footerCardBody;
    /**
     * One descriptor per setting; the sample above lists five.
     */
    public List<InputsBean> inputs;

    @Keep
    public static class InputsBean {
        /**
         * options : [{"value":10,"displayName":"10分钟","checked":false},{"value":30,"displayName":"30分钟","checked":false},{"value":60,"displayName":"60分钟(不变时间)","checked":true},{"value":90,"displayName":"90分钟","checked":false},{"value":120,"displayName":"120分钟","checked":false}]
         * selectLimit : 1
         * value : null
         * label : 选择复习时长(可多选)
         * placeholder : null
         * name : avg_time_per_problem
         * type : BUTTON_CHECKBOX
         * openOption : {"displayName":"开启","value":true,"checked":false}
         * closeOption : {"displayName":"关闭","value":false,"checked":true}
         */

        public int selectLimit;
        /**
         * value and placeholder are typed Object because the sample shows them only as null, so
         * their JSON type is not fixed here. selectLimit above caps how many options may be
         * checked, and it is 1 in both sample choice inputs.
         */
        public Object value;
        public String label;
        public Object placeholder;
        public String name;
        /**
         * Input kind, which in the sample is BUTTON_CHECKBOX, BUTTON_RADIO or OPEN_CLOSE_SWITCH.
         */
        public String type;
        /**
         * In the sample this is set only on OPEN_CLOSE_SWITCH inputs, so choice inputs leave it
         * null.
         */
        public OpenOptionBean openOption;
        public CloseOptionBean closeOption;
        /**
         * Choice list for checkbox and radio inputs. Each option's checked flag marks the current
         * pick, for example the 60 minute option in the duration sample.
         */
        public List<OptionsBean> options;

        @Keep
        public static class OpenOptionBean {
            /**
             * displayName : 开启
             * value : true
             * checked : false
             */

            public String displayName;
            /**
             * Value of the switch's on side. The sample pairs true here with false on closeOption,
             * and the checked flags tell which side is active.
             */
            public boolean value;
            public boolean checked;
        }

        @Keep
        public static class CloseOptionBean {
            /**
             * displayName : 关闭
             * value : false
             * checked : true
             */

            public String displayName;
            public boolean value;
            public boolean checked;
        }

        @Keep
        public static class OptionsBean {
            /**
             * value : 10
             * displayName : 10分钟
             * checked : false
             */

            public int value;
            /**
             * Label for the option, while value holds its number, for example 10 for the 10 minute
             * option.
             */
            public String displayName;
            public boolean checked;
        }
    }
}
