package com.dravibex.servicesdk.entities;

import com.dravibex.gamesdk.network.entities.PaymentResultData;

/**
 *
 *         Event set after calling GameCenterSdk method to callback the requestor
 *         with the result
 */
public class GameCenterCallBack {
    // define event calling back to requesting Activity
    public interface GCLoginFinished {
        public void onResult(GcResult resultcode, GameCenterSession session);
    }

    public interface GCSwitchAccountFinished {
        public void onResult(GcResult resultcode, GameCenterSession session);
    }

    public interface GCPaymentFinished {
        public void onResult(GcResult resultcode,
                             PaymentResultData payment_result);
    }

    public interface GCRegularFinished {
        public void onResult(GcResult resultcode);
    }
}
