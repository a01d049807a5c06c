/*
 * Keeps contents in one id-keyed map in insertion order, and each method that reads or changes it
 * is synchronized on the instance. search counts all hits, then copies results from index (page -
 * 1) * resultsPerPage up to the least of the hit count, one page further and maxResults taken as
 * an absolute index; facets are built from all hits, not the page. store replaces a same-id
 * content and gives a null id a random UUID; update merges named fields into the stored content,
 * or stores it when none has that id.
 */
package renretia.platform;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import renretia.fig.Config;
import renretia.model.Content;
import renretia.model.Facet;
import renretia.model.FacetFilter;
import renretia.model.Filter;
import renretia.model.Query;
import renretia.model.Response;
import renretia.model.Result;
import renretia.model.Value;

/**
 * Stand-in for the search server behind a platform, which is not here: a small engine that holds its contents
 * in memory. A hit holds every word of the query in its field values and matches every filter; a facet
 * {@code a:b} is a pivot of the values of {@code b} under each value of {@code a}; the facts of a facet value
 * are the sums of the numeric fields over its hits.
 */
public class MemoryPlatform implements Platform {

    private final Map<String, Content> contents = new LinkedHashMap<>();

    private final boolean webServiceEnabled;

    private final boolean webServiceDeleteEnabled;

    public MemoryPlatform(String name, Config config) {
        webServiceEnabled = config.getBoolean("platform." + name + ".webservice");
        webServiceDeleteEnabled = config.getBoolean("platform." + name + ".webservice.delete");
    }

    @Override
    public synchronized Response search(Query query) {
        List<Content> hits = matching(query);
        Response response = new Response();
        response.setHits(hits.size());
        long from = (query.getPage() - 1) * query.getResultsPerPage();
        long to = Math.min(hits.size(), from + query.getResultsPerPage());
        if (query.getMaxResults() != null) {
            to = Math.min(to, query.getMaxResults());
        }
        for (long i = from; i < to; i++) {
            Result result = new Result();
            result.setId(hits.get((int) i).getId());
            result.getFields().putAll(hits.get((int) i).getFields());
            response.getResults().add(result);
        }
        if (query.isFacetsEnabled()) {
            query.getFacets().forEach(name -> response.getFacets().put(name, facet(name, hits)));
        }
        return response;
    }

    private Facet facet(String name, List<Content> hits) {
        String[] fields = name.split(":", 2);
        Map<String, List<Content>> hitsByValue = new LinkedHashMap<>();
        for (Content content : hits) {
            values(content, fields[0]).distinct()
                    .forEach(value -> hitsByValue.computeIfAbsent(value, key -> new ArrayList<>()).add(content));
        }
        Facet facet = new Facet(name);
        hitsByValue.forEach((value, valueHits) -> {
            FacetFilter filter = new FacetFilter(new Value(value), valueHits.size());
            valueHits.forEach(content -> content.getFields().forEach((field, values) -> values.getValues().stream()
                    .filter(number -> number.getActual() instanceof Number)
                    .forEach(number -> filter.getFacts().merge(field, ((Number) number.getActual()).doubleValue(),
                            (a, b) -> a.doubleValue() + b.doubleValue()))));
            if (fields.length > 1) {
                filter.setPivot(facet(fields[1], valueHits));
            }
            facet.getFilters().add(filter);
        });
        facet.getFilters().sort(Comparator.comparingLong(FacetFilter::getCount).reversed());
        return facet;
    }

    private List<Content> matching(Query query) {
        return contents.values().stream().filter(content -> matches(content, query)).collect(Collectors.toList());
    }

    private boolean matches(Content content, Query query) {
        if (query.getQuery() != null) {
            for (String word : query.getQuery().toLowerCase().split("\\s+")) {
                if (values(content, null).map(String::toLowerCase).noneMatch(value -> value.contains(word))) {
                    return false;
                }
            }
        }
        for (Filter<?> filter : query.getFilters()) {
            String wanted = filter.getValue().getDisplay().toLowerCase();
            if (values(content, filter.getField()).map(String::toLowerCase)
                    .noneMatch(value -> matches(filter.getMatch(), value, wanted))) {
                return false;
            }
        }
        return true;
    }

    private static boolean matches(Filter.Match match, String value, String wanted) {
        switch (match) {
            case PARTIAL:
                return value.contains(wanted);
            case LEFT_PARTIAL:
                return value.endsWith(wanted);
            case RIGHT_PARTIAL:
                return value.startsWith(wanted);
            default:
                return value.equals(wanted);
        }
    }

    /**
     * The display strings of a field's values, or of all fields' values when the field is null.
     */
    private static Stream<String> values(Content content, String field) {
        return content.getFields().entrySet().stream()
                .filter(entry -> field == null || field.equals(entry.getKey()))
                .flatMap(entry -> entry.getValue().getValues().stream())
                .map(Value::getDisplay);
    }

    @Override
    public synchronized long hits(Query query) {
        return matching(query).size();
    }

    @Override
    public synchronized void store(Content... items) {
        for (Content content : items) {
            if (content.getId() == null) {
                content.setId(UUID.randomUUID().toString());
            }
            contents.put(content.getId(), content);
        }
    }

    @Override
    public synchronized void update(Content... items) {
        for (Content content : items) {
            Content stored = content.getId() == null ? null : contents.get(content.getId());
            if (stored == null) {
                store(content);
            } else {
                stored.getFields().putAll(content.getFields());
            }
        }
    }

    @Override
    public synchronized void delete(Query query) {
        contents.values().removeIf(content -> matches(content, query));
    }

    @Override
    public boolean webServiceEnabled() {
        return webServiceEnabled;
    }

    @Override
    public boolean webServiceDeleteEnabled() {
        return webServiceDeleteEnabled;
    }

}
