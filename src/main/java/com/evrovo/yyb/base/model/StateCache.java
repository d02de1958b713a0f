/*
 * Holds app-wide feature flags in one static map and offers helpers that fetch flags and a user
 * item through the model classes. refreshFlags replaces the map with the server's copy and posts
 * an Options.FlagMap event on the default EventBus. loadFlag sends an update for one name; on
 * success it sets that name to false in the shared map and posts the event again. isEnabled treats
 * a missing map or a missing name as false. Errors from either flag request are ignored, so the
 * map stays as it was.
 */
package com.evrovo.yyb.base.model;

import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.model.options.Options;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 提供app运行过程中需要的状态
 */
public class StateCache {

    private FlagModel flagModel;
    /**
     * Static and shared by every caller. It is null until the first successful load, and setFlags
     * replaces it rather than merging into it.
     */
    private static Map<String, Boolean> flags;

    private FlagModel.FlagCallback flagListener = new FlagModel.FlagCallback() {
        @Override
        public void onFlagsLoaded(Map<String, Boolean> map) {
            setFlags(map);
            EventBus.getDefault().post(new Options.FlagMap().setFlags(map));
        }

        @Override
        public void onFlagUpdated(String name) {
            if (getFlags() != null && getFlags().containsKey(name)) {
                // Changes the same map instance an earlier event carried, because that instance
                // was both stored and posted.
                getFlags().put(name, false);
                EventBus.getDefault().post(new Options.FlagMap().setFlags(getFlags()));
            }
        }

        @Override
        public void onErrorMessage(String message) {
        }

        @Override
        public void onServerMessage(String message) {
        }

        @Override
        public void onError(HttpErrorItem error) {
        }
    };

    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * lazily and only once.
     */
    private static class InstanceHolder {
        private static StateCache instance = new StateCache();
    }

    private StateCache() {
    }

    public static StateCache getInstance() {
        return InstanceHolder.instance;
    }

    public static Map<String, Boolean> getFlags() {
        return flags;
    }

    public static void setFlags(Map<String, Boolean> flagMap) {
        flags = flagMap;
    }

    public synchronized void refreshFlags() {
        if (flagModel == null)
            flagModel = new FlagModel();
        // Both flag requests share flagModel and flagListener, and both send the current
        // UserSession uid.
        flagModel.loadFlags(UserSession.getUid(), this.flagListener);
    }

    public void loadFlag(String name) {
        if (this.flagModel == null)
            this.flagModel = new FlagModel();
        this.flagModel.updateFlag(name, UserSession.getUid(), this.flagListener);
    }

    public boolean isEnabled(String name) {
        if (StateCache.flags != null && StateCache.flags.containsKey(name))
            return StateCache.flags.get(name);
        return false;
    }
    /**
     * 用户条目查询
     */
    private UserItemModel userItemModel;

    public void loadUserItem(String itemId, final UserItemListener listener) {
        if (this.userItemModel == null)
            this.userItemModel = new UserItemModel();
        // Only the item and onError reach listener; onErrorMessage and onServerMessage are
        // dropped, so listener hears nothing in those cases.
        this.userItemModel.loadUserItemById(itemId, new UserItemModel.UserItemCallback() {
            @Override
            public void onUserItemLoaded(UserItem item) {
                listener.onUserItem(item);
            }

            @Override
            public void onErrorMessage(String message) {

            }

            @Override
            public void onServerMessage(String message) {

            }

            @Override
            public void onError(HttpErrorItem error) {
                listener.onHttpError(error);
            }
        });
    }
}
