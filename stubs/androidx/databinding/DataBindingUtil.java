package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the androidx.databinding runtime (not served by a registry here): inflates a
 * layout and asks the module's mapper, "&lt;package&gt;.DataBinderMapperImpl", and the mappers it
 * depends on, for the binding of its root.
 */
public class DataBindingUtil {

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, attachToParent);
        if (parent != null && attachToParent) {
            root = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(root, layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        Deque<DataBinderMapper> mappers = new ArrayDeque<>();
        mappers.add(moduleMapper(root.getContext().getPackageName()));
        while (!mappers.isEmpty()) {
            DataBinderMapper mapper = mappers.poll();
            ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
            mappers.addAll(mapper.collectDependencies());
        }
        throw new IllegalArgumentException("no binding for layout " + layoutId);
    }

    private static DataBinderMapper moduleMapper(String packageName) {
        try {
            return (DataBinderMapper) Class.forName(packageName + ".DataBinderMapperImpl").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no data binding mapper in " + packageName, e);
        }
    }
}
