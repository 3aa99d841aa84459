package me.yokeyword.indexablerv;

/**
 * Replacement for IndexableRecyclerView's IndexableEntity (the library is not served here): an
 * entry of an indexed list, indexed by the first letter of the field it gives.
 */
public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
