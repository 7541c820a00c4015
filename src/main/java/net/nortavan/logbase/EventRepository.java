/*
 * Stores named events with JSON params, reads the oldest ones up to a limit, and deletes them by
 * list.
 */
package net.nortavan.logbase;

import java.util.List;

interface EventRepository {
    void insert(String name, String paramsJSON);

    List<Event> getOldest(int limit);

    void deleteUntil(List<Event> list);
}
