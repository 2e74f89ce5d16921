package net.callback;

import com.norverex.kcnew.entity.TokenInfo;

public abstract class TokenInfoCallback extends GsonCallback<TokenInfo> {
    public TokenInfoCallback() {
        super(TokenInfo.class);
    }
}
