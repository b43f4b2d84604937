package com.taltanix.lib.login;

// SKELETON: to be written
public class YouKeLogin extends BaseLogin {
    public YouKeLogin(LoginResultLisenter l) {
        super(l);
    }

    public static void canYouKeLogin(VisitorSupportListener listener) {
    }

    @Override
    public void login() {
    }

    @Override
    public void loginCancel() {
    }

    public interface VisitorSupportListener {
        void success(String json);

        void failed(String msg);
    }
}
