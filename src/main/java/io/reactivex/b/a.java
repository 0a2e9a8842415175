package io.reactivex.b;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;

import java.util.ArrayList;
import java.util.List;

public final class a implements Disposable, io.reactivex.internal.disposables.DisposableContainer {

    io.reactivex.internal.util.OpenHashSet<Disposable> a_3;
    
    volatile boolean b_3;

    /**
     * Once disposed, d is disposed immediately and false is returned, so a late add cannot outlive
     * this container.
     */
    @Override
    public boolean add(Disposable d) {
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(d, "d is null");
        
        // The volatile read skips the lock once disposed. The recheck under the lock closes the
        // race with dispose().
        if (!b_3) {
            synchronized (this) {
                if (!b_3) {
                    io.reactivex.internal.util.OpenHashSet<Disposable> ds = a_3;
                    if (ds == null) {
                        // Created lazily on the first add.
                        ds = new io.reactivex.internal.util.OpenHashSet<Disposable>();
                        a_3 = ds;
                    }
                    ds.add(d);
                    return true;
                }
            }
        }
        
        d.dispose();
        
        return false;
    }

    /**
     * Disposes d only if it was removed. If d is absent, or this is already disposed, d is left
     * untouched.
     */
    @Override
    public boolean remove(Disposable d) {
        if (delete(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean delete(Disposable d) {
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(d, "Disposable item is null");
        if (b_3) {
            return false;
        }
        synchronized (this) {
            if (b_3) {
                return false;
            }
            
            io.reactivex.internal.util.OpenHashSet<Disposable> ds = a_3;
            if (ds == null || !ds.remove(d)) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Dispose of the active Disposables inside the host.
     */
    @Override
    public void dispose() {
        if (b_3) {
            return;
        }
        io.reactivex.internal.util.OpenHashSet<Disposable> ds;
        
        synchronized (this) {
            if (b_3) {
                return;
            }
            // The flag is set and the items are taken under the lock. Disposal runs outside it, so
            // the items' dispose code never holds this monitor.
            b_3 = true;
            ds = a_3;
            a_3 = null;
        }

        a(ds);
    }
    
    /**
     * Every item is disposed even if some throw. A single failure is rethrown through
     * ExceptionHelper.wrapOrThrow, and several together as a CompositeException.
     */
    void a(io.reactivex.internal.util.OpenHashSet<Disposable> ds) {
        if (ds == null) {
            return;
        }
        List<Throwable> errors = null;
        Object[] array = ds.keys();
        for (Object o : array) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable)o).dispose();
                } catch (Throwable ex) {
                    io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<Throwable>();
                    }
                    errors.add(ex);
                }
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw io.reactivex.internal.util.ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
    
    @Override
    public boolean isDisposed() {
        return b_3;
    }
}
