// Compatibility stand-in: rxlifecycle 0.6.1 was built against RxJava 1.1, whose Completable had the
// nested type Completable.CompletableTransformer (RxJava 1.3, on the build for Retrofit's adapter,
// calls it Completable.Transformer). rxlifecycle's bindToLifecycle()/bindUntilEvent() transformers
// name this type in their signatures, so it must be loadable for them to run at all.
package rx;

import rx.functions.Func1;

public interface Completable$CompletableTransformer extends Func1<Completable, Completable> {
}
