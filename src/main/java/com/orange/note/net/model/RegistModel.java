/*
 * Registration result that returns a login token and a channel name.
 */
package com.orange.note.net.model;

public class RegistModel extends BaseResult {

    public Content content;

    public static class Content {

        public String channelName;
        public String loginToken;
    }
}
