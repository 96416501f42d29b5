// Stand-in for LitePal's FluentQuery: a where/order query over one table class.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.async.FindMultiExecutor;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private final String[] mConditions;
    private String mOrder;

    FluentQuery(String[] conditions) {
        mConditions = conditions;
    }

    public FluentQuery order(String column) {
        mOrder = column;
        return this;
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = find(modelClass, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> FindMultiExecutor<T> findAsync(Class<T> modelClass) {
        return new FindMultiExecutor<>(() -> find(modelClass, null));
    }

    private <T> List<T> find(Class<T> modelClass, String limit) {
        List<T> rows = new ArrayList<>();
        try (Cursor c = LitePal.getDatabase(modelClass).query(LitePal.table(modelClass), null,
                mConditions.length > 0 ? mConditions[0] : null, LitePal.args(mConditions), null, null, mOrder, limit)) {
            while (c.moveToNext()) rows.add(LitePal.read(c, modelClass));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
