package com.talverex.salepoison.home;

import com.talverex.salepoison.version2.helper.NetworkApi;
import com.talverex.salepoison.version2.message.BannerInfoRequest;
import com.talverex.salepoison.version2.message.BannerInfoResponse;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZzDebugTest extends HomeTest {
    @Test
    public void debug() {
        ShadowLog.stream = System.out;
        final Object[] r = new Object[1];
        NetworkApi.INSTANCE.requestBannerInfo(new BannerInfoRequest("start"), new Callback<BannerInfoResponse>() {
            public void onResponse(Call<BannerInfoResponse> c, Response<BannerInfoResponse> resp) { r[0] = "code " + resp.code() + " body " + resp.body(); }
            public void onFailure(Call<BannerInfoResponse> c, Throwable t) { r[0] = t; ((Throwable) t).printStackTrace(System.out); }
        });
        waitFor(() -> r[0] != null, 10000);
        System.out.println("DBG " + r[0]);
    }
}
