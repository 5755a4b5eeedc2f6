package androidx.databinding;

/** The merged mapper DataBindingUtil loads: it holds the app's mapper (and its dependencies). */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.altetix.tgb.tgb.DataBinderMapperImpl());
    }
}
