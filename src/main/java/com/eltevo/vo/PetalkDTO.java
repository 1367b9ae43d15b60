/*
 * Carries one pet post as public mutable fields: poster, photo, thumbnail and audio URLs, audio
 * length, place, description, decorations and tags. Every field starts as an empty string, zero or
 * empty list, so a null appears only if one is assigned.
 */
package com.eltevo.vo;

import com.eltevo.vo.petalk.PetTagVo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 宠说DTO
 */
public class PetalkDTO {

    /** 发言人的宠ID */
    public String petId = "";

    /** 照片url */
    public String photoUrl = "";

    /** 声音文件url */
    public String audioUrl = "";
    
    /**缩略图url*/
    public String thumbUrl = "";

    /** 声音文件时长(秒) */
    public int audioSecond = 0;

    /** 照片所在地 */
    public String positionName = "";
    
    /**
     * Longitude of the photo's position, paired with positionLat; both default to 0.0.
     */
    public double positionLon = 0.0;

    public double positionLat = 0.0;
    
    /** 描述 */
    public String description = "";
    
    /**
     * Each entry places one decoration on the photo by its centre, size and three rotation angles.
     */
    public List<DecorationPosition> decorations = new ArrayList<PetalkDTO.DecorationPosition>();
    
    public List<PetTagVo> tags = new ArrayList<PetTagVo>();

    /**
     * A non-static inner class, so an instance needs an enclosing PetalkDTO, for example dto.new
     * DecorationPosition().
     */
    public class DecorationPosition {
        
        public String decorationId = "";
        
        /** 组件宽度 */
        public double width = 0.0;
        
        /** 组件高度 */
        public double height = 0.0;
        
        /** 组件中心点的X座标 */
        public double centerX = 0.0;
        
        /** 组件中心点的Y座标 */
        public double centerY = 0.0;
        
        /** 组件的x轴角度 */
        public double rotationX = 0.0;
        
        /** 组件的y轴角度 */
        public double rotationY = 0.0;
        
        /** 组件的z轴角度 */
        public double rotationZ = 0.0;
    } 
    
}
