package com.qw.soul.permission;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qw.soul.permission.debug.PermissionDebug;

/**
 * 用于自动初始化
 */
public class InitProvider extends ContentProvider {

    /**
     * A content provider is created when the app process starts, before Application.onCreate, so
     * this initialises SoulPermission without an explicit call. The cast relies on the
     * provider's context being the Application.
     */
    @Override
    public boolean onCreate() {
        PermissionDebug.d(InitProvider.class.getSimpleName(),"auto init");
        SoulPermission.getInstance().autoInit((Application) getContext());
        // Returning true marks the provider as loaded; the data methods below are no-ops that
        // return 0 or null, because the provider only exists for this startup hook.
        return true;
    }
    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings,
                        @Nullable String s, @Nullable String[] strings1, @Nullable String s1) {
        return null;
    }
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues,
                      @Nullable String s, @Nullable String[] strings) {
        return 0;
    }
}
