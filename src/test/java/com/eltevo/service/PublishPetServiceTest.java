/*
 * Runs the full publish path: PublishPetService fetches an upload token, the test uploads media
 * with it, and publishing the talk must make it appear in SayModule's lists and searches.
 * DownloadService must then fetch the uploaded photo back unchanged. Listener replies are passed
 * through AtomicReferences that waitFor polls until they are non-null.
 */
package com.eltevo.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltevo.ServerTestCase;
import com.eltevo.http.SayData;
import com.eltevo.module.SayModule;
import com.eltevo.vo.PetalkDTO;
import com.eltevo.vo.ResponseBean;
import com.eltevo.vo.petalk.PetTagVo;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Publishing a talk: an upload token from PublishPetService, the files uploaded with it, the talk
 * published and found in the lists, and its photo downloaded by DownloadService.
 */
public class PublishPetServiceTest extends ServerTestCase {

    @Test
    public void uploadPublishListAndDownload() throws Exception {
        final AtomicReference<String> token = new AtomicReference<String>();
        final AtomicReference<ResponseBean> published = new AtomicReference<ResponseBean>();
        PublishPetService service = new PublishPetService();
        service.addListener(new PublishPetService.PublishPetListener() {
            @Override
            public void onGetUploadTokenCallback(String t) {
                token.set(t);
            }

            @Override
            public void onPublishPetTalkCallback(ResponseBean bean) {
                published.set(bean);
            }
        });
        service.getUploadToken();
        // Later uploads need the token, so the test blocks until the callback has set it.
        waitFor(token::get);

        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The server rejects an unknown token with an error text instead of a URL.
        assertEquals("无效的上传凭证", upload("forged", "photo.png", photo));
        PetalkDTO dto = new PetalkDTO();
        dto.petId = "p2";
        dto.photoUrl = upload(token.get(), "photo.png", photo);
        dto.thumbUrl = upload(token.get(), "thumb.png", photo);
        dto.audioUrl = upload(token.get(), "voice.wav", new byte[] {'R', 'I', 'F', 'F'});
        dto.audioSecond = 3;
        dto.description = "第一次坐飞机";
        PetTagVo travel = new PetTagVo();
        travel.setId("tag5");
        // A tag with a name but no id is new, and the tag search below shows publishing created
        // it.
        PetTagVo newTag = new PetTagVo();
        newTag.setName("飞机");
        dto.tags.add(travel);
        dto.tags.add(newTag);
        PetalkDTO.DecorationPosition mouth = dto.new DecorationPosition();
        mouth.decorationId = "m1";
        dto.decorations.add(mouth);
        service.publishPetTalk(dto);
        // Publishing echoes the saved talk, including its new id and the decoration ids sent.
        JSONObject talk = JSON.parseObject(waitFor(published::get).getValue());
        assertEquals(200, published.get().getError_code());
        assertEquals("m1", talk.getJSONArray("decorations").getJSONObject(0).getString("decorationId"));
        String id = talk.getString("id");

        SayModule module = SayModule.getSingleton();
        SayData say = new SayData(mHandler);
        module.addListener(say);
        try {
            // With page size 1 only the newest talk comes back, so a match shows the new talk is
            // now the latest.
            module.petalkAll(say, "p1", null, 1, 1);
            assertTrue(value(SayData.Success, 1).contains("\"id\":\"" + id + "\""));
            module.petalkTagList(say, "tag5", "p1", 1, 1, 2);
            assertTrue(value(SayData.GET_TAG_LIST_SUCCESS, 2).contains(id));
            module.searchPetalk(say, "p1", "飞机", 1, 10, 3);
            assertTrue(value(SayData.GET_SEARCH_PETALK_SUCCESS, 3).contains(id));
            module.searchTag(say, "p1", "飞机", 1, 10, 4);
            assertTrue(value(SayData.GET_SEARCH_TAG_SUCCESS, 4).contains("飞机"));
        } finally {
            // Removed in finally, so a failed assertion doesn't leave the listener on the shared
            // SayModule.
            module.removeListener(say);
        }

        final AtomicReference<File> downloaded = new AtomicReference<File>();
        DownloadService downloads = DownloadService.getSingleton();
        DownloadService.DownloadListener listener = new DownloadService.DownloadListener() {
            @Override
            public void onDownloadFinishCallback(boolean success, String url, File file, View view) {
                // A failure stores a file named "failed", so waitFor still sees a value and the
                // test can tell the outcomes apart.
                downloaded.set(success ? file : new File("failed"));
            }
        };
        downloads.addListener(listener);
        try {
            File dir = Files.createTempDirectory("download").toFile();
            downloads.download(dto.photoUrl, dir.getPath() + File.separator, null);
            assertArrayEquals(photo, Files.readAllBytes(waitFor(downloaded::get).toPath()));
            // Cleared so the next waitFor waits for the second download rather than returning the
            // first result.
            downloaded.set(null);
            downloads.download(mServer.getUrl() + "files/upload/none.png", dir.getPath() + File.separator, null);
            assertEquals("failed", waitFor(downloaded::get).getName());
        } finally {
            downloads.removeListener(listener);
        }
    }
}
