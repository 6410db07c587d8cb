package app.cache;

/**
 * 缓存接口，定义缓存操作
 *
 * @param <K> 缓存键
 * @param <V> 缓存值
 */
public interface Cache<K, V> {

    /**
     * 按给定键查找对应缓存值
     *
     * @param key 缓存键
     * @return 缓存值
     */
    V get(K key);


    /**
     * 按给定键放入对应缓存值
     *
     * @param key   缓存键
     * @param value 缓存值
     */
    boolean put(K key, V value);

    /**
     * 清空全部缓存
     */
    void evictAll();
}
