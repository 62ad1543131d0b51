/*
 * Builds and caches one Gson instance set up with the app's custom adapters. The first call to
 * getGson creates a GsonBuilder, registerAdapters fills it, and the result is stored, so every
 * later call returns that same object, including calls through getInstance. Three kinds of adapter
 * are registered: JsonAdapter implementations that name their own target class, HasId.MapAdapter
 * instances bound to exact parameterized Map types, and one factory that gives every enum type a
 * SerializedEnumAdapter.
 */
package com.ixvifen.builder.common;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.ixvifen.builder.adapters.CalendarAdapter;
import com.ixvifen.builder.adapters.DateTimeAdapter;
import com.ixvifen.builder.adapters.JsonAdapter;
import com.ixvifen.builder.adapters.UriAdapter;
import com.ixvifen.builder.comm.msg.ErrorType;
import com.ixvifen.builder.comm.msg.UpdateEvent;
import com.ixvifen.builder.model.AssignedUser;
import com.ixvifen.builder.model.BuilderData;
import com.ixvifen.builder.model.FeedUpdate;
import com.ixvifen.builder.model.HasId;
import com.ixvifen.builder.model.PostTypeList;
import com.ixvifen.builder.model.ThreadUpdate;
import com.ixvifen.builder.model.ThreadWallItem;
import com.ixvifen.builder.model.WallItem;
import com.ixvifen.builder.model.bulk.Account;
import com.ixvifen.builder.model.bulk.AccountRole;
import com.ixvifen.builder.model.bulk.CompetitionPage;
import com.ixvifen.builder.model.bulk.CurrentUserInfo;
import com.ixvifen.builder.model.bulk.Filter;
import com.ixvifen.builder.model.bulk.FilterSettings;
import com.ixvifen.builder.model.bulk.ImageUrl;
import com.ixvifen.builder.model.bulk.Label;
import com.ixvifen.builder.model.bulk.Page;
import com.ixvifen.builder.model.bulk.PageRole;
import com.ixvifen.builder.model.bulk.PageTag;
import com.ixvifen.builder.model.bulk.PageUser;
import com.ixvifen.builder.model.bulk.User;

import java.lang.reflect.Type;
import java.util.Map;

public class GsonProvider {
    /**
     * Public so the same enum handling can be added to other GsonBuilders; it is created once when
     * the class loads.
     */
    public static final TypeAdapterFactory enumAdapterFactory = createEnumAdapterFactory();

    /**
     * Null until the first getGson call and never reassigned afterwards, so adapter registration
     * runs once per class load.
     */
    private static Gson gson;

    public static Gson getInstance() {
        // Returns the same cached instance as getGson; whichever is called first builds it.
        return getGson();
    }

    public static Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            registerAdapters(builder);
            gson = builder.create();
        }
        return gson;
    }

    private static void registerAdapters(GsonBuilder builder) {
        registerAdapter(builder, new CalendarAdapter());
        registerAdapter(builder, new DateTimeAdapter());

        // The anonymous TypeToken subclass keeps the full generic type, so this adapter matches
        // only values declared exactly as Map<String, WallItem>, not other maps.
        Type wallMapType = new TypeToken<Map<String, WallItem>>() {
        }.getType();
        builder.registerTypeAdapter(wallMapType, new HasId.MapAdapter<WallItem>(WallItem.class));

        Type threadWallMapType = new TypeToken<Map<String, ThreadWallItem>>() {
        }.getType();
        builder.registerTypeAdapter(threadWallMapType, new HasId.MapAdapter<ThreadWallItem>(ThreadWallItem.class));

        // Map<Long, X> and Map<String, X> are different types to Gson, so each Long-keyed map
        // needs its own token even when the value class appears elsewhere.
        Type assignedUsersMapType = new TypeToken<Map<Long, AssignedUser>>() {
        }.getType();
        builder.registerTypeAdapter(assignedUsersMapType, new HasId.MapAdapter<AssignedUser>(AssignedUser.class));

        registerAdapter(builder, new FeedUpdate.FeedMap.TypeAdapter());
        registerAdapter(builder, new ThreadUpdate.ThreadData.TypeAdapter());
        registerAdapter(builder, new BuilderData.TicketId.TypeAdapter());
        registerAdapter(builder, new PostTypeList.TypeAdapter());

        registerAdapter(builder, new UriAdapter());

        Type postMapType = new TypeToken<Map<String, FilterSettings.PostAttachment>>() {
        }.getType();
        builder.registerTypeAdapter(postMapType, new HasId.MapAdapter<FilterSettings.PostAttachment>(FilterSettings.PostAttachment.class));

        Type pageTagMapType = new TypeToken<Map<String, PageTag>>() {
        }.getType();
        builder.registerTypeAdapter(pageTagMapType, new HasId.MapAdapter<PageTag>(PageTag.class));

        Type filterMapType = new TypeToken<Map<String, Filter>>() {
        }.getType();
        builder.registerTypeAdapter(filterMapType, new HasId.MapAdapter<Filter>(Filter.class));

        Type labelMapType = new TypeToken<Map<String, Label>>() {
        }.getType();
        builder.registerTypeAdapter(labelMapType, new HasId.MapAdapter<Label>(Label.class));

        Type accountRoleMapType = new TypeToken<Map<String, AccountRole>>() {
        }.getType();
        builder.registerTypeAdapter(accountRoleMapType, new HasId.MapAdapter<AccountRole>(AccountRole.class));

        Type pageRoleMapType = new TypeToken<Map<String, PageRole>>() {
        }.getType();
        builder.registerTypeAdapter(pageRoleMapType, new HasId.MapAdapter<PageRole>(PageRole.class));

        Type pageUserMapType = new TypeToken<Map<Long, PageUser>>() {
        }.getType();
        builder.registerTypeAdapter(pageUserMapType, new HasId.MapAdapter<PageUser>(PageUser.class));

        Type accountMapType = new TypeToken<Map<String, Account>>() {
        }.getType();
        builder.registerTypeAdapter(accountMapType, new HasId.MapAdapter<Account>(Account.class));

        Type currentUserMapType = new TypeToken<Map<Long, CurrentUserInfo>>() {
        }.getType();
        builder.registerTypeAdapter(currentUserMapType, new HasId.MapAdapter<CurrentUserInfo>(CurrentUserInfo.class));

        Type competitionPageMapType = new TypeToken<Map<String, CompetitionPage>>() {
        }.getType();
        builder.registerTypeAdapter(competitionPageMapType, new HasId.MapAdapter<CompetitionPage>(CompetitionPage.class));

        Type pageMapType = new TypeToken<Map<Long, Page>>() {
        }.getType();
        builder.registerTypeAdapter(pageMapType, new HasId.MapAdapter<Page>(Page.class));

        Type userMapType = new TypeToken<Map<Long, User>>() {
        }.getType();
        builder.registerTypeAdapter(userMapType, new HasId.MapAdapter<User>(User.class));

        // This map is keyed by the ErrorType enum; the fully qualified Error name keeps it apart
        // from java.lang.Error, which the bare name would otherwise mean.
        Type errorMapType = new TypeToken<Map<ErrorType, com.ixvifen.builder.comm.msg.Error>>() {
        }.getType();
        builder.registerTypeAdapter(errorMapType, new HasId.MapAdapter<com.ixvifen.builder.comm.msg.Error>(
                com.ixvifen.builder.comm.msg.Error.class));

        registerAdapter(builder, new ImageUrl.TypeAdapter());
        // This is a factory rather than a single-type adapter, so it covers every enum type Gson
        // meets, including enums used inside the models registered above.
        builder.registerTypeAdapterFactory(enumAdapterFactory);

        registerAdapter(builder, new UpdateEvent.TypeAdapter());
    }

    /**
     * The adapter supplies its own target class, so each JsonAdapter alone decides which type
     * it is registered for.
     */
    private static void registerAdapter(GsonBuilder builder, JsonAdapter adapter) {
        // registerTypeAdapter with a Class matches that exact class only, so subclasses of it are
        // not handled by this adapter.
        builder.registerTypeAdapter(adapter.getAdapterClass(), adapter);
    }

    /**
     * The returned factory answers only for enum types. It returns null for everything else, which
     * tells Gson to try its other factories.
     */
    public static TypeAdapterFactory createEnumAdapterFactory() {
        return new TypeAdapterFactory() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
                Class<? super T> rawType = typeToken.getRawType();
                TypeAdapter<T> adapter = null;
                // Enum.class itself is excluded because it has no constants to map.
                if (Enum.class.isAssignableFrom(rawType) && rawType != Enum.class) {
                    // constants with a body are subclasses of their enum
                    Class refinedType = rawType.isEnum() ? rawType : rawType.getSuperclass();
                    // A raw type is used because the refined class is only known at runtime; a new
                    // adapter and its name tables are built for each type token Gson asks about.
                    adapter = new SerializedEnumAdapter(refinedType);
                }
                return adapter;
            }
        };
    }
}
