/*
 * Builds lazy, chainable queries over a collection of records. The constructor reads the field
 * annotations of the record class into three maps from exposed name to field. sortBy, filterEquals
 * and search check names against those maps and append stream steps to operations, as sortWith,
 * filter, searchAny and page also do. Nothing runs until count or list, which rebuild a stream
 * from items, apply the steps in the order they were added and run it through execute.
 * FieldComparator reads sortableFields from this class to order records.
 */
package com.jaltatia.omada.common.cache.query.impl;

import com.jaltatia.omada.common.cache.query.Query;
import com.jaltatia.omada.common.cache.query.Record;
import com.jaltatia.omada.common.cache.query.annotation.Filterable;
import com.jaltatia.omada.common.cache.query.annotation.QueryField;
import com.jaltatia.omada.common.cache.query.annotation.Searchable;
import com.jaltatia.omada.common.cache.query.annotation.Sortable;
import com.jaltatia.omada.common.exception.OmadaException;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class QueryImpl<V extends Record> implements Query<V> {
    /**
     * Number of attempts execute makes before it gives up on repeated IllegalArgumentException.
     */
    private static final int MAX_RETRIES = 100;

    /**
     * Read-only view of the source values; count and list stream it afresh, so each run sees its
     * current contents.
     */
    private final Collection<V> items;
    private Class<V> type;

    /**
     * Package-private so FieldComparator can read it; keys are the exposed names, which may differ
     * from the Java field names.
     */
    Map<String, Field> sortableFields = new HashMap<>();
    private Map<String, Field> filterableFields = new HashMap<>();
    private Map<String, Field> searchableFields = new HashMap<>();

    /**
     * Stream steps in call order; buildStream applies them first to last, so sorting then paging
     * gives different results from paging then sorting.
     */
    private List<Function<Stream<V>, Stream<V>>> operations = new LinkedList<>();

    public QueryImpl(Collection<V> items, Class<V> clazz) {
        // With null items, items and type stay null and no fields are registered, so every named
        // sort, filter or search is rejected and count or list fail inside execute, wrapped as
        // OmadaException.
        if (items == null) {
            this.items = null;
            return;
        }

        this.items = Collections.unmodifiableCollection(items);
        // A null class leaves the field maps empty: sortWith, filter, page and searchAny with an
        // empty map still work, while methods that take a field name throw.
        if (clazz == null) {
            return;
        }
        this.type = clazz;
        // Only fields declared on clazz itself are scanned, not inherited ones; if two fields map
        // to the same exposed name, the one scanned later replaces the earlier.
        for (Field f : this.type.getDeclaredFields()) {
            f.setAccessible(true);

            QueryField annotation = f.getAnnotation(QueryField.class);

            Sortable sortable = f.getAnnotation(Sortable.class);
            // A dedicated annotation decides on its own: Sortable with enabled false hides the
            // field from sorting even when QueryField marks it sortable, and QueryField counts
            // only when Sortable is absent. The same rule holds below for filtering and searching.
            if (sortable != null) {
                if (sortable.enabled()) {
                    String fieldName = sortable.name();
                    // An empty name falls back to the Java name, so a field createdAt annotated
                    // without a name is registered as createdAt.
                    if (StringUtils.isEmpty(fieldName)) {
                        fieldName = f.getName();
                    }
                    sortableFields.put(fieldName, f);
                }
            } else if (annotation != null && annotation.sortable()) {
                String fieldName = annotation.name();
                if (StringUtils.isEmpty(fieldName)) {
                    fieldName = f.getName();
                }
                sortableFields.put(fieldName, f);
            }

            Filterable filterable = f.getAnnotation(Filterable.class);
            if (filterable != null) {
                if (filterable.enabled()) {
                    String fieldName = filterable.name();
                    if (StringUtils.isEmpty(fieldName)) {
                        fieldName = f.getName();
                    }
                    filterableFields.put(fieldName, f);
                }
            } else if (annotation != null && annotation.filterable()) {
                String fieldName = annotation.name();
                if (StringUtils.isEmpty(fieldName)) {
                    fieldName = f.getName();
                }
                filterableFields.put(fieldName, f);
            }

            Searchable searchable = f.getAnnotation(Searchable.class);
            if (searchable != null) {
                if (searchable.enabled()) {
                    String fieldName = searchable.name();
                    if (StringUtils.isEmpty(fieldName)) {
                        fieldName = f.getName();
                    }
                    searchableFields.put(fieldName, f);
                }
            } else if (annotation != null && annotation.searchable()) {
                String fieldName = annotation.name();
                if (StringUtils.isEmpty(fieldName)) {
                    fieldName = f.getName();
                }
                searchableFields.put(fieldName, f);
            }
        }
    }

    /**
     * Looks up the field by exposed name and reads it reflectively from the record; callers check
     * the name first, because an unknown name leaves field null.
     */
    static <V extends Record> Object fieldValue(String fieldName, V value, Map<String, Field> fields) throws OmadaException {
        Field field = fields.get(fieldName);
        field.setAccessible(true);
        try {
            return field.get(value);
        } catch (Exception ex) {
            return new OmadaException(ex);
        }
    }

    /**
     * The name is checked at call time, so an unsortable name fails here rather than in count or
     * list. Descending order reverses the whole comparator, so records with null values, placed
     * last when ascending, come first.
     */
    public QueryImpl<V> addSort(String fieldName, boolean ascending) {
        if (!sortableFields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field: [" + fieldName + "] of class: [" + type + "] is not sortable.");
        }
        operations.add(stream -> stream.sorted(ascending ?
                comparatorFor(fieldName) :
                comparatorFor(fieldName).reversed()));
        return this;
    }

    @Override
    public QueryImpl<V> sortWith(Comparator<V> comparator) {
        // The comparator is used as given; like every sort step, it reorders the whole stream
        // produced by the earlier steps.
        operations.add(stream -> stream.sorted(comparator));
        return this;
    }

    public QueryImpl<V> addFilter(String fieldName, Object fieldValue) {
        if (!filterableFields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field: [" + fieldName + "] of class: [" + type + "] is not filterable.");
        }
        // Matches with Objects.equals, so the value must have the field's boxed type: filtering an
        // int field with 5L never matches, because Integer 5 does not equal Long 5. A null value
        // matches records whose field is null.
        operations.add(stream -> stream.filter(value -> Objects.equals(fieldValue(fieldName, value, filterableFields), fieldValue)));
        return this;
    }

    @Override
    public Query<V> filter(Predicate<V> predicate) throws IllegalArgumentException {
        if (predicate == null) {
            throw new IllegalArgumentException("Parameter predicate should not be null.");
        }
        this.operations.add(stream -> stream.filter(predicate));
        return this;
    }

    public QueryImpl<V> addSearch(String fieldName, String fieldValue) {
        if (!searchableFields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field: [" + fieldName + "] of class: [" + type + "] is not searchable.");
        }
        operations.add(stream -> stream.filter(value -> {
            Object fVal = fieldValue(fieldName, value, searchableFields);
            // A null field value never matches.
            if (fVal == null) {
                return false;
            } else {
                // Case-insensitive substring test on the field's toString with Locale.ROOT:
                // searching "AB" matches a field value of "cabin".
                return Objects.toString(fVal).toLowerCase(Locale.ROOT).contains(fieldValue.toLowerCase(Locale.ROOT));
            }
        }));
        return this;
    }

    @Override
    public Query<V> searchAny(Map<String, List<String>> fieldAndValues) throws IllegalArgumentException {
        // A null or empty map adds no step and leaves results unchanged.
        if (CollectionUtils.isEmpty(fieldAndValues)) {
            return this;
        }
        // Every name is checked before any step is added, so one bad name rejects the whole call.
        for (String fieldName : fieldAndValues.keySet()) {
            if (!searchableFields.containsKey(fieldName)) {
                throw new IllegalArgumentException("Field: [" + fieldName + "] of class: [" + type + "] is not searchable.");
            }
        }
        // A single filter step ORs across every listed field and value: for {name: ["x", "ab"]}, a
        // record named "Cabin" passes on "ab". The map and lists are read when the stream runs,
        // not copied here.
        operations.add(stream -> stream.filter(value -> {
            for (Map.Entry<String, List<String>> entry : fieldAndValues.entrySet()) {
                String fieldName = entry.getKey();
                Object fVal = fieldValue(fieldName, value, searchableFields);
                // A null field value never matches.
                if (fVal == null) {
                    continue;
                }
                List<String> fieldValues = entry.getValue();
                for (String fieldValue : fieldValues) {
                    String fValStr = Objects.toString(fVal).toLowerCase(Locale.ROOT);
                    if (fValStr.contains(fieldValue.toLowerCase(Locale.ROOT))) {
                        return true; // any matched return true
                    }
                }
            }
            return false;
        }));
        return this;
    }

    public QueryImpl<V> addPage(int pageSize, int pageNumber) {
        // Pages are zero-based: pageSize 20 and pageNumber 2 skip 40 records and return records 41
        // to 60 of the stream so far. The long cast keeps the offset exact for products such as
        // 100000 times 100000, which overflow int. Only pageNumber is checked here; a negative
        // pageSize reaches Stream.limit, which throws IllegalArgumentException when the stream is
        // built.
        if (pageNumber < 0) {
            throw new IllegalArgumentException("Parameter page: [" + pageNumber + "] is illegal.");
        }
        long offset = (long) pageNumber * pageSize;
        operations.add(stream -> stream.skip(offset).limit(pageSize));
        return this;
    }

    @Override
    public long count() {
        // Each call rebuilds and runs the stream, so count and list can disagree if the map
        // changes between them.
        return execute("count", () -> buildStream().count());
    }

    @Override
    public List<V> list() {
        return execute("toList", () -> buildStream().collect(Collectors.toList()));
    }

    // Retries the operation while it fails with an IllegalArgumentException.
    private <R> R execute(String operationName, Callable<R> callable) {
        // An IllegalArgumentException leads to a retry with a freshly built stream, up to 100
        // attempts, before OmadaException is thrown. Any other exception is wrapped at once with
        // the operation name.
        int retryTimes = MAX_RETRIES;
        while (retryTimes > 0) {
            try {
                return callable.call();
            } catch (IllegalArgumentException iae) {
                retryTimes -= 1;
            } catch (Exception ex) {
                throw new OmadaException("Failed to execute [" + operationName + "] operation.", ex);
            }
        }
        throw new OmadaException("Failed to execute [" + operationName + "] operation within [" + MAX_RETRIES + "] times of retry.");
    }

    private Comparator<V> comparatorFor(String fieldName) {
        // A new comparator for each sort step, bound to this query so it can read sortableFields.
        return new FieldComparator(this, fieldName);
    }

    private Stream<V> buildStream() {
        // Stream operations are lazy, so applying the steps here only assembles the pipeline; the
        // terminal call in count or list does the work.
        Stream<V> stream = items.stream();
        for (Function<Stream<V>, Stream<V>> operation : operations) {
            stream = operation.apply(stream);
        }
        return stream;
    }

    @Override
    public Query page(int pageSize, int pageNumber) throws IllegalArgumentException {
        // The Query methods below delegate to the matching add method, so both entry points share
        // the same checks and steps.
        return addPage(pageSize, pageNumber);
    }

    @Override
    public Query search(String fieldName, String fieldValue) throws IllegalArgumentException {
        return addSearch(fieldName, fieldValue);
    }

    @Override
    public Query filterEquals(String fieldName, Object fieldValue) throws IllegalArgumentException {
        return addFilter(fieldName, fieldValue);
    }

    @Override
    public Query sortBy(String fieldName, boolean ascending) throws IllegalArgumentException {
        return addSort(fieldName, ascending);
    }
}
