/*
 * Wraps the built-in browser's database behind one shared instance. Each method fetches a DAO from
 * the database singleton, converts between the pojo types (Bookmark, History, MostVisited,
 * SearchHistory) and their DB entities through toDb…/fromDb, and reduces the DAO result to a
 * boolean, count, id or list. The history and search-history readers first apply a retention
 * setting through the DAO, so a read is also a write. Bookmark writes that change rows post a
 * BookmarkChangedEvent through BookmarkFacade so listeners elsewhere can refresh.
 */
package app.browser.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lib.browser.db.BrowserDatabase;
import com.lib.browser.db.entity.DBBookmark;
import com.lib.browser.db.entity.DBHistory;
import com.lib.browser.db.entity.DBMostVisited;
import com.lib.browser.db.entity.DBSearchHistory;
import com.lib.browser.pojo.Bookmark;
import com.lib.browser.pojo.History;
import com.lib.browser.pojo.MostVisited;
import com.lib.browser.pojo.SearchHistory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.browser.dao.BookmarkDao;
import app.browser.dao.HistoryDao;
import app.browser.dao.SearchHistoryDao;
import app.browser.bookmarks.BookmarkFacade;
import app.browser.core.facade.config.BrowserRetention;
import app.common.context.core.AppContext;
import kotlin.collections.CollectionsKt;

/**
 * 提供内置浏览器的全部数据库添加、删除、查询功能。
 */
public final class BrowserDataManager {

    /**
     * Shared instance; the class has no fields of its own, so all state lives in the database.
     */
    public static final BrowserDataManager instance = new BrowserDataManager();

    /**
     * Looks up the database singleton with the application context on every call rather than
     * caching it, and every other method goes through here.
     */
    public BrowserDatabase getDatabase() {
        return BrowserDatabase.Companion.getInstance(AppContext.get());
    }

    /**
     * True only when exactly one row was deleted; no matching row gives 0, and so does false.
     */
    public boolean deleteMostVisited(@NonNull final MostVisited visited) {
        return getDatabase().mostVisitedDao().delete(visited.toDbMostVisited()) == 1;
    }

    public boolean deleteMostVisitedById(final long id) {
        return getDatabase().mostVisitedDao().deleteById(id) == 1;
    }

    public int getBookmarkCount() {
        return getDatabase().bookmarkDao().countBookmarks();
    }

    @NonNull
    public List<Bookmark> getAllBookmarks() {
        // An empty table yields an empty, non-null list. The temporary collection is presized from
        // the DAO list, falling back to 10 when the size is unknown, and then copied into the
        // result.
        final ArrayList<Bookmark> list = new ArrayList<>();
        final List<DBBookmark> dbList = getDatabase().bookmarkDao().getAllBookmarks();

        if (!dbList.isEmpty()) {
            final Collection<Bookmark> converted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dbList, 10));

            for (final DBBookmark item : dbList) {
                converted.add(Bookmark.Companion.fromDb(item));
            }

            if (!converted.isEmpty()) {
                list.addAll(converted);
            }
        }
        return list;
    }

    @NonNull
    public List<History> getAllHistory() {
        final ArrayList<History> list = new ArrayList<>();
        final HistoryDao dao = getDatabase().historyDao();
        // 读取前先应用历史记录的保留设置
        dao.trimToLimit(BrowserRetention.forHistory());
        // The read happens only after the trim, so the list reflects the retention setting just
        // applied.
        final List<DBHistory> dbList = dao.getAll();
        if (!dbList.isEmpty()) {
            final Collection<History> converted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dbList, 10));

            for (final DBHistory item : dbList) {
                converted.add(History.Companion.fromDb(item));
            }

            if (!converted.isEmpty()) {
                list.addAll(converted);
            }
        }
        return list;
    }

    @NonNull
    public List<SearchHistory> getAllSearchHistory() {
        final SearchHistoryDao dao = getDatabase().searchHistoryDao();
        // 读取前先应用搜索记录的保留设置
        dao.applyRetention(BrowserRetention.forSearchHistory());
        List<DBSearchHistory> dbList = dao.getAll();
        // Unlike the other list readers there is no empty check here; an empty DAO list just
        // produces an empty result.
        final List<SearchHistory> converted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dbList, 10));

        for (final DBSearchHistory item : dbList) {
            converted.add(SearchHistory.Companion.fromDb(item));
        }

        return converted;
    }

    @Nullable
    public Long getLatestBookmarkId() {
        // Boxed Long so a null from the DAO passes straight through to the caller.
        return getDatabase().bookmarkDao().getLastId();
    }

    @Nullable
    public Bookmark getBookmarkByUrl(@NonNull final String url) {
        final DBBookmark dbBookmark = getDatabase().bookmarkDao().findByUrl(url);
        return dbBookmark != null ? Bookmark.Companion.fromDb(dbBookmark) : null;
    }

    public boolean addBookmark(@NonNull Bookmark bookmark) {
        // The DAO returns the new row id, and any positive id counts as success. Only then is an
        // event with arguments (1, 1) posted; the add paths pass 1 as the first argument, update
        // passes 2 and removal passes 3.
        final long insert = getDatabase().bookmarkDao().insertBookmark(bookmark.toDbBookmark());
        boolean insertRet = insert > 0;
        if (insertRet) {
            BookmarkFacade.instance.postChange(new BookmarkFacade.BookmarkChangedEvent(1, 1));
        }
        return insertRet;
    }

    public int addBookmarks(@NonNull List<Bookmark> bookmark) {
        BookmarkDao dao = getDatabase().bookmarkDao();
        // Every Bookmark is converted first and then inserted in one batch. The size of the
        // returned id list is taken as the row count: three bookmarks returning three ids post an
        // event (1, 3). An empty input gives 0 and posts no event.
        List<DBBookmark> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(bookmark, 10));
        for (Bookmark item : bookmark) {
            list.add(item.toDbBookmark());
        }
        final int rows = dao.insertBookmarks(list).size();
        if (rows > 0) {
            BookmarkFacade.instance.postChange(new BookmarkFacade.BookmarkChangedEvent(1, rows));
        }
        return rows;
    }

    public boolean updateBookmark(@NonNull Bookmark bookmark) {
        // Success means exactly one row changed, so an entity whose key matches no row returns
        // false and posts nothing.
        final int update = getDatabase().bookmarkDao().updateBookmark(bookmark.toDbBookmark());
        boolean updateRet = update == 1;
        if (updateRet) {
            BookmarkFacade.instance.postChange(new BookmarkFacade.BookmarkChangedEvent(2, 1));
        }
        return updateRet;
    }

    public boolean removeBookmark(@NonNull Bookmark bookmark) {
        // Same exactly-one-row rule as update; the event's first argument is 3 for removal.
        final int update = getDatabase().bookmarkDao().deleteBookmark(bookmark.toDbBookmark());
        boolean updateRet = update == 1;
        if (updateRet) {
            BookmarkFacade.instance.postChange(new BookmarkFacade.BookmarkChangedEvent(3, 1));
        }
        return updateRet;
    }

    public boolean addHistory(@NonNull History history) {
        // A positive inserted row id means the history entry was stored.
        return getDatabase().historyDao().insert(history.toDbHistory()) > 0;
    }

    public long addMostVisited(@NonNull MostVisited visit) {
        // Returns the raw id from the DAO so the caller can judge success itself.
        return getDatabase().mostVisitedDao().insert(visit.toDbMostVisited());
    }

    public boolean addSearchHistory(@NonNull SearchHistory search) {
        return getDatabase().searchHistoryDao().insert(search.toDbSearchHistory()) > 0;
    }

    public boolean removeHistory(@NonNull History history) {
        // Accepts any positive delete count, unlike the bookmark removal, which requires exactly
        // one row.
        return getDatabase().historyDao().delete(history.toDbHistory()) > 0;
    }

    public boolean updateHistory(@NonNull History history) {
        return getDatabase().historyDao().update(history.toDbHistory()) == 1;
    }

    public void clearHistory() {
        getDatabase().historyDao().deleteAll();
    }

    public void removeSearchHistory(@NonNull SearchHistory search) {
        // The DAO's result is discarded, so callers cannot tell whether a row was removed.
        getDatabase().searchHistoryDao().delete(search.toDbSearchHistory());
    }

    public boolean updateSearchHistory(@NonNull SearchHistory search) {
        return getDatabase().searchHistoryDao().updateSearchHistory(search.toDbSearchHistory()) == 1;
    }

    public void clearSearchHistory() {
        getDatabase().searchHistoryDao().deleteAll();
    }

    public void clearMostVisited() {
        getDatabase().mostVisitedDao().deleteAll();
    }

    public int getMostVisitedCount() {
        return getDatabase().mostVisitedDao().count();
    }

    @Nullable
    public MostVisited getMostVisitedAt(int rows) {
        // The position is 1-based: getMostVisitedAt(1) asks the DAO for offset 0, and
        // getMostVisitedAt(3) asks for offset 2.
        final DBMostVisited result = getDatabase().mostVisitedDao().getByOffset(rows - 1);
        return result != null ? MostVisited.Companion.fromDb(result) : null;
    }

    @NonNull
    public List<MostVisited> getMostVisited(@Nullable Integer count) {
        final List<MostVisited> list = new ArrayList<>();
        // A null count returns every row; otherwise the DAO's getTop limits the result to count
        // rows.
        final List<DBMostVisited> dbList = count == null
                ? getDatabase().mostVisitedDao().getAll()
                : getDatabase().mostVisitedDao().getTop(count);

        if (!dbList.isEmpty()) {
            final Collection<MostVisited> converted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dbList, 10));

            for (final DBMostVisited item : dbList) {
                converted.add(MostVisited.Companion.fromDb(item));
            }

            if (!converted.isEmpty()) {
                list.addAll(converted);
            }
        }
        return list;
    }

    @Nullable
    public MostVisited getMostVisitedByUrl(@NonNull String url) {
        final DBMostVisited result = getDatabase().mostVisitedDao().getByUrl(url);
        return result != null ? MostVisited.Companion.fromDb(result) : null;
    }

    @Nullable
    public History getLatestHistory() {
        final DBHistory result = getDatabase().historyDao().getLatest();
        return result != null ? History.Companion.fromDb(result) : null;
    }

    @NonNull
    public ArrayList<Bookmark> getRecentBookmarks(int limit) {
        final ArrayList<Bookmark> list = new ArrayList<>();
        // The limit is passed to the DAO unchanged, and each returned row is converted with
        // fromDb.
        final List<DBBookmark> dbList = getDatabase().bookmarkDao().getBookmarksLimit(limit);

        if (!dbList.isEmpty()) {
            final Collection<Bookmark> converted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dbList, 10));

            for (final DBBookmark item : dbList) {
                converted.add(Bookmark.Companion.fromDb(item));
            }

            if (!converted.isEmpty()) {
                list.addAll(converted);
            }
        }
        return list;
    }
}
