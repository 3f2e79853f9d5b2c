/*
 * Merges the sysdo package's binder mapper into the mapper that data binding looks up.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new cz.solledor.mobile.sysdo.DataBinderMapperImpl());
  }
}
