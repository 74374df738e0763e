package androidx.databinding;

/**
 * The mapper the data binding runtime loads by this name (DataBindingUtil): it joins the app's
 * {@link com.db.pbc.phototan.db.LayoutBinderMapper}, which brings its dependencies with it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.db.pbc.phototan.db.LayoutBinderMapper());
  }
}
