/*
 * Wraps an item id string as a key; record equality compares the id.
 */
package punchy.client.menu.core;

public record ItemKey(String id) {
}
